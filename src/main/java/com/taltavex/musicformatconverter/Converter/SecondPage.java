/*
 * Lets the user pick an audio file, convert it to the extension chosen for this screen and share
 * the result. onCreate reads the extras built by getLaunchIntent, matches the name against a
 * string array to set globalformat, and wires three buttons: the picker FAB, whose result fills
 * inputPath and strFileName in onActivityResult; the convert button, which starts an engine task
 * that calls FileOutexternal and ConvertFilein on a pool thread; and the share FAB, which sends
 * fileOut through a FileProvider URI. The fields are the state these steps share.
 */
package com.taltavex.musicformatconverter.Converter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.Utils;
import com.taltavex.musicformatconverter.R;

import info.hoang8f.widget.FButton;

import java.io.File;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;

public class SecondPage extends AppCompatActivity implements View.OnClickListener {


    /**
     * Target extension with its leading dot, such as ".mp3"; set in onCreate from the matching
     * formats entry and appended by FileOutexternal.
     */
    public String globalformat;
    /**
     * Path of the picked input file; null until onActivityResult runs, which the convert button
     * checks before starting work.
     */
    public String inputPath;
    /**
     * Full output path, written by FileOutexternal when a conversion starts and read by both share
     * actions to build the content URI.
     */
    public String fileOut;
    public boolean shareLocked = true;
    /**
     * Name of the picked file with its extension; getBaseName strips the last extension before the
     * new one is added.
     */
    public String strFileName;
    /**
     * Folder under the external storage root where converted files go; FileOutexternal creates it
     * on demand.
     */
    public static final String APP_PATH_SD_CARD = "/MusicFormatConverter";
    private AdView mAdView;
    /**
     * Loaded in onCreate; the share button shows it when ready and opens the share dialog once it
     * closes.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Intent extra keys used only by getLaunchIntent and onCreate, so both sides stay in step
     * through these constants.
     */
    private static final String EXTRA_NAME = "com.herprogramacion.toolbarapp.name";
    private static final String EXTRA_DRAWABLE = "com.herprogramacion.toolbarapp.drawable";
    public FButton success;

    /**
     * Starts this screen from the given activity with the extras getLaunchIntent sets.
     */
    public static void createInstance(Activity activity, Girl girl) {
        activity.startActivity(getLaunchIntent(activity, girl));
    }

    /**
     * Packs the object's name, later matched against the names array and used as the title, and
     * its drawable resource ID, shown as the header image.
     */
    public static Intent getLaunchIntent(Context context, Girl girl) {
        Intent i = new Intent(context, SecondPage.class);
        i.putExtra(EXTRA_NAME, girl.getName());
        i.putExtra(EXTRA_DRAWABLE, girl.getIdDrawable());
        return i;
    }

    /**
     * Drops everything from the last dot onward: "song.live.mp3" gives "song.live", "track" has no
     * dot and comes back unchanged, and ".hidden" gives an empty string because its dot is at
     * index 0.
     */
    public static String getBaseName(String fileName) {
        int index = fileName.lastIndexOf('.');
        if (index == -1) {
            return fileName;
        } else {
            return fileName.substring(0, index);
        }
    }

    /**
     * Runs one conversion while a non-cancelable progress dialog covers the screen. onPreExecute
     * and onPostExecute run on the UI thread and doInBackground on a pool thread; the failed flag
     * carries the outcome from the second to the third.
     */
    private class engine extends AsyncTask<Void, Void, Void> {

        private ProgressDialog pd;
        private boolean failed;

        public engine() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is shown before the work starts so the other buttons can't be pressed
            // mid-conversion; setCancelable(false) keeps the back key from closing it.
            pd = new ProgressDialog(SecondPage.this);
            pd.setCancelable(false);
            pd.setMessage("Converting File...     ");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // inputPath and strFileName come from the file picker; globalformat comes from
                // onCreate.
                ConvertFilein(inputPath, FileOutexternal());

            } catch (Exception e) {
                // Any failure, including the RuntimeException ConvertFilein throws, lands here;
                // setting failed suppresses the done message in onPostExecute.
                e.printStackTrace();
                failed = true;

                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
                showSnackBar("Some Error Happened !");
            }

            return null;
        }

        /**
         * Runs after doInBackground returns; the done message follows only a run that did not throw.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The dialog may already be gone if the catch block dismissed it, hence the null and
            // isShowing checks.
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            if (!failed) {
                showSnackBar("Converting  Done !");
            }
        }
    }

    /**
     * Builds the output path from the external storage root, the app folder, the picked file's
     * base name and globalformat: for "song.mp3" and ".wav" it gives
     * <root>/MusicFormatConverter/song.wav. The result is also kept in fileOut for the share
     * actions.
     */
    public String FileOutexternal() {
        String outputDir = Environment.getExternalStorageDirectory().getAbsolutePath() + APP_PATH_SD_CARD;
        try {
            File dir = new File(outputDir);
            // mkdirs creates any missing parent folders too; exceptions here are caught and
            // ignored, and the path is built either way.
            if (!dir.exists()) {
                dir.mkdirs();
            }

        } catch (Exception e) {

        }

        fileOut = Environment.getExternalStorageDirectory().getAbsolutePath() + APP_PATH_SD_CARD + "/" + getBaseName(strFileName) + globalformat;
        return fileOut;

    }

    @Override
    public void onClick(View v) {
        // Only the convert button is routed to this listener; the two FABs have their own
        // anonymous listeners.
        if (v.getId() == R.id.success_button) {
            // inputPath stays null until onActivityResult gets a file back from the picker.
            if (inputPath == null) {

                showSnackBar("Please Choose your Music File");

            } else {

                // executeOnExecutor with the thread pool lets this task run beside other
                // AsyncTasks instead of waiting on the default serial executor.
                new engine().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                showSnackBar("Started...");
                // Clearing shareLocked unlocks the share button; this happens as soon as a
                // conversion starts, not when it ends.
                shareLocked = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // One AdRequest serves both the interstitial and the banner; the interstitial has to
        // finish loading before the share button will show it.
        mInterstitialAd = new InterstitialAd(this);
        mAdView = findViewById(R.id.adView);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mAdView.loadAd(adRequest);
        success = findViewById(R.id.success_button);
        success.setOnClickListener(this);

        // Installs the toolbar as the support action bar, which the up-button setup below then
        // works on.
        setToolbar();

        // Habilita el botón up para regresar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Obtiene los datos enviados desde la actividad principal
        Intent intent = getIntent();
        String name = intent.getStringExtra(EXTRA_NAME);
        // -1 is the fallback when the extra is absent; it goes to loadImageParallax unchanged.
        int drawable = intent.getIntExtra(EXTRA_DRAWABLE, -1);


        TextView tv1 = findViewById(R.id.tv_desc_1);
        TextView tv2 = findViewById(R.id.tv_desc_2);

        // Obtiene las descripciones del formato en
        // particular mediante los arreglos string
        Resources resources = getResources();
        // descriptions1 and descriptions2 supply the two text blocks shown for whichever names
        // entry matches.
        String[] descriptions1 = resources.getStringArray(R.array.girl_desc_1);
        String[] descriptions2 = resources.getStringArray(R.array.girl_desc_2);
        String[] names = resources.getStringArray(R.array.girls_name);

        // Indexed in step with the names, descriptions1 and descriptions2 arrays, so their order
        // must match, and names must not be longer than this array.
        String[] formats = new String[]{
                ".wav",
                ".mp3",
                ".wma",
                ".ogg",
                ".aiff",
                ".aif",
                ".flac",
                ".m4a",
                ".mp2",
                ".aac",
                ".wv",
                ".3gp",
                ".au",
                ".mmf",
                ".rm",
                ".oga"
        };

        // Busca la descripcion correspondiente
        // a su nombre en el arreglo string
        for (int i = 0; i < names.length; i++) {

            // Contains en lugar de una coincidencia exacta
            if (names[i].contains(name)) {

                // The loop never breaks, so when several names contain the passed name the last
                // match sets both texts and globalformat; when none match, nothing here is set.
                tv1.setText(descriptions1[i]);
                globalformat = formats[i];
                // Shows the chosen extension, such as ".flac", as a quick confirmation.
                showSnackBar(globalformat);

                tv2.setText(descriptions2[i]);
            }
        }

        // Carga el titulo desde la informacion extra del intent
        CollapsingToolbarLayout collapser = findViewById(R.id.collapser);
        // The title comes straight from the extra, not from the matched names entry.
        collapser.setTitle(name);

        // Carga la imagen de fondo en la actividad con
        // un efecto paralax
        loadImageParallax(drawable);

        // Al hacer clic en el FAB se abre el selector de archivos
        FloatingActionButton fab = findViewById(R.id.fab);
        // Opens the picker for a single existing file, starting at the external storage root with
        // folder creation off; request code 1 is what onActivityResult checks for.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), FilePickerActivity.class);
                i.putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, false);
                i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
                i.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_FILE);
                i.putExtra(FilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory().getPath());


                startActivityForResult(i, 1);
            }
        });


        FloatingActionButton share = findViewById(R.id.share);
        // Share is gated by shareLocked; once unlocked, a loaded interstitial is shown first and
        // the dialog waits for it to close, otherwise the dialog opens at once.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // shareLocked is true until the first conversion has been started.
                if (shareLocked) {
                    showSnackBar("Please First Convert Music File");
                } else {

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {


                        AlertDialog.Builder shareDialog = new AlertDialog.Builder(SecondPage.this);
                        shareDialog.setTitle("Share Converted File");
                        String[] shareOptions = {"Share On Whatsapp", "Share Normal"};

                        shareDialog.setItems(shareOptions, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Option 0 sends the file to one fixed target package through a
                                // chooser; option 1 lets the user pick any app that accepts audio.
                                switch (which) {
                                    case 0:

                                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                        sendIntent.setType("audio/*");
                                        sendIntent.setPackage("com.whatsapp");
                                        // The authority is the package name plus ".provider",
                                        // which has to match a provider declared for this app, and
                                        // fileOut has to lie inside the paths that provider
                                        // exposes, or getUriForFile throws
                                        // IllegalArgumentException.
                                        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SecondPage.this, getPackageName() + ".provider", new File(fileOut)));
                                        startActivity(Intent.createChooser(sendIntent, null));

                                        break;
                                    case 1:

                                        Uri myUri = FileProvider.getUriForFile(SecondPage.this, getPackageName() + ".provider", new File(fileOut));
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("audio/*");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, myUri);
                                        startActivity(Intent.createChooser(shareIntent, "Share Converted File"));

                                        break;


                                    default:
                                        break;
                                }
                            }
                        });

                        AlertDialog shareAlert = shareDialog.create();
                        shareAlert.show();

                    }


                    // The listener is set on each share press; onAdClosed builds the same
                    // two-option dialog, so after the ad the user gets the same choices as on the
                    // no-ad path.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {


                            AlertDialog.Builder shareDialog = new AlertDialog.Builder(SecondPage.this);
                            shareDialog.setTitle("Share Converted File");
                            String[] shareOptions = {"Share On Whatsapp", "Share Normal"};

                            shareDialog.setItems(shareOptions, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:

                                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                            sendIntent.setType("audio/*");
                                            sendIntent.setPackage("com.whatsapp");
                                            sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SecondPage.this, getPackageName() + ".provider", new File(fileOut)));
                                            startActivity(Intent.createChooser(sendIntent, null));

                                            break;
                                        case 1:

                                            Uri myUri = FileProvider.getUriForFile(SecondPage.this, getPackageName() + ".provider", new File(fileOut));
                                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                            shareIntent.setType("audio/*");
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, myUri);
                                            startActivity(Intent.createChooser(shareIntent, "Share Converted File"));

                                            break;


                                        default:
                                            break;
                                    }
                                }
                            });

                            AlertDialog shareAlert = shareDialog.create();
                            shareAlert.show();


                        }
                    });


                }
            }
        }

        );
    }

    /**
     * Blocks until the whole file is converted, so it must run off the UI thread. An input that
     * cannot be opened throws at once; a later stage's exception is printed, the later stages still
     * run, and the last one is thrown at the end.
     */
    public void ConvertFilein(String input, String output) {
        // Raises the priority of the calling thread; in this screen that is the engine's pool
        // thread, not the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(input);

        try {
            // Opening the input is the one step that fails fast: without a started grabber there
            // is no channel count or sample rate to set up the recorder with.
            grabber.start();
        } catch (FrameGrabber.Exception e) {
            throw new RuntimeException(e);
        }
        Exception failure = null;

        // The output keeps the input's channel count and sample rate; FFmpeg picks container and
        // codec from the output file's extension, which is how globalformat decides the format.
        FrameRecorder recorder = new FFmpegFrameRecorder(output, grabber.getAudioChannels());
        recorder.setSampleRate(grabber.getSampleRate());

        try {
            recorder.start();
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
            failure = e;
        }

        Frame frame;
        try {
            // grabFrame returns null at end of stream; a frame that fails to record is logged and
            // skipped, and the loop goes on.
            while ((frame = grabber.grabFrame()) != null) {
                try {
                    recorder.record(frame);
                } catch (FrameRecorder.Exception e) {
                    e.printStackTrace();
                    failure = e;
                }
            }
        } catch (FrameGrabber.Exception e) {
            e.printStackTrace();
            failure = e;
        }

        // The recorder is stopped even after earlier failures so the output file gets closed.
        try {
            recorder.stop();
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
            failure = e;
        }

        try {
            // A failure here is only printed, never stored, so on its own it does not make the
            // method throw.
            grabber.stop();
        } catch (FrameGrabber.Exception e) {
            e.printStackTrace();
        }
        // Example: if record fails on one frame and both stops succeed, that frame's exception is
        // rethrown, wrapped, only after both resources are stopped.
        if (failure != null) {
            throw new RuntimeException(failure);
        }
    }

    /**
     * Request code 1 matches the picker launch in onCreate; a cancelled pick leaves inputPath and
     * strFileName as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            // Multiple selection is off, so this normally sees one URI; with more, the last one
            // would win.
            for (Uri uri : Utils.getSelectedFilesFromResult(data)) {
                File file = Utils.getFileForUri(uri);

                strFileName = file.getName();
                inputPath = file.getPath();
                showSnackBar(file.getPath());


            }

        }
    }

    /*
        setToolbar() se encargara de cargar el toolbar en el layout y
        mostrarlo en el lugar correspondiente.
    */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }


    /*
        Carga la imagen pasada como resource ID
        y la muestra en collapsing toolbar.
    */
    private void loadImageParallax(int drawableResId) {
        // Glide loads the resource into the header image, center-cropped to fill it.
        final ImageView imageView = findViewById(R.id.image_paralax);
        Glide.with(this)
                .load(drawableResId)
                .centerCrop()
                .into(imageView);
    }

    private void showSnackBar(String message) {
        // Anchored to the coordinator view with a long duration; every status message on this
        // screen goes through here.
        Snackbar.make(findViewById(R.id.coordinator), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail, menu);
        // Returning true makes the inflated detail menu show.
        return true;
    }
}
