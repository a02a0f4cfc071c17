/*
 * Robolectric tests of the converter screen's main path. A WAV is picked through the real file
 * picker or handed in as a content URI, the convert button runs the conversion, and the tests then
 * check the snackbar text and the written output file. They also cover converting with no file
 * chosen and SecondPage.getBaseName.
 */
package com.taltavex.musicformatconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.taltavex.musicformatconverter.Converter.SecondPage;

import java.io.File;
import java.nio.file.Files;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

    @Test
    public void pickedFileIsConvertedToTheChosenFormat() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // A second WAV makes the picker list more than one file, so the loop below has to find
        // song.wav by its name and cannot just take the only row.
        Screens.writeWav(new File(storage, "other.wav"));
        File song = Screens.writeWav(new File(storage, "song.wav"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Position 1 of girls_name is MP3, as LauncherTest checks, so the output file ends in
        // .mp3.
        SecondPage page = Screens.openFormat(1);

        page.findViewById(R.id.fab).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), pick.getComponent().getClassName());
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
        // The picker fills its list in the background, so the test polls until the list has more
        // than one row.
        Screens.waitFor(() -> ((RecyclerView) picker.findViewById(android.R.id.list)).getChildCount() > 1);
        RecyclerView list = picker.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(android.R.id.text1)).getText().toString().equals("song.wav")) {
                row.performClick();
            }
        }
        // The row click above only selects the file, and the OK button is what sets the picker's
        // result.
        picker.findViewById(com.nononsenseapps.filepicker.R.id.nnf_button_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not deliver the picker's result by itself. The test therefore feeds it
        // back to the page, together with the same request intent.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Once a file is picked, the page shows the chosen file's path in the snackbar.
        assertEquals(song.getPath(), Screens.snackbar(page));

        page.findViewById(R.id.success_button).performClick();
        // The double space is part of the text the page shows, and the test must match it exactly.
        Screens.waitFor(() -> "Converting  Done !".equals(Screens.snackbar(page)));
        File out = new File(storage, "MusicFormatConverter/song.mp3");
        assertTrue(out.isFile());
        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(out);
        grabber.start();
        assertEquals("mp3", grabber.getFormat());
        // The MP3 keeps the 8000 Hz rate of the source WAV from Screens.writeWav.
        assertEquals(8000, grabber.getSampleRate());
        assertTrue(grabber.grabSamples() != null);
        grabber.stop();
    }

    @Test
    public void aFileThatCannotBeReadOrWrittenShowsAnError() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File notes = new File(storage, "notes.wav");
        File song = Screens.writeWav(new File(storage, "song.wav"));
        Files.write(notes.toPath(), "not a sound".getBytes());
        // MP3 from a file FFmpeg cannot open, then MP2, whose encoder takes no 8000 Hz input.
        File[] inputs = {notes, song};
        // These are positions in girls_name and pair index by index with inputs.
        int[] formats = {1, 8};
        for (int i = 0; i < 2; i++) {
            SecondPage page = Screens.openFormat(formats[i]);
            // The authority has to match the app's FileProvider, or getUriForFile throws.
            Intent picked = new Intent().setData(FileProvider.getUriForFile(page, "com.taltavex.musicformatconverter.provider", inputs[i]));
            page.findViewById(R.id.fab).performClick();
            // Clicking fab first records the picker request. Its intent is then reused to return
            // the picked URI, so the picker never runs.
            shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
            page.findViewById(R.id.success_button).performClick();
            // A failure has no progress text to wait for, so the test waits until the latest
            // dialog has closed.
            Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Some Error Happened !", Screens.snackbar(page));
        }
        // The failed MP3 attempt must not leave an output file behind.
        assertFalse(new File(storage, "MusicFormatConverter/notes.mp3").exists());
    }

    @Test
    public void convertWithoutAFileAsksForOne() {
        SecondPage page = Screens.openFormat(3);
        page.findViewById(R.id.success_button).performClick();
        assertEquals("Please Choose your Music File", Screens.snackbar(page));
        // shareLocked stays true when no conversion has run. ShareTest depends on this same gate.
        assertTrue(page.shareLocked);
    }

    @Test
    public void baseNameStripsOnlyTheLastExtension() {
        // Only the text after the last dot is dropped. For example, song.tar.mp3 keeps song.tar, a
        // name with no dot is kept whole, and a name that starts with its only dot gives an empty
        // string.
        assertEquals("song.tar", SecondPage.getBaseName("song.tar.mp3"));
        assertEquals("readme", SecondPage.getBaseName("readme"));
        assertEquals("", SecondPage.getBaseName(".bashrc"));
    }
}
