/*
 * Helpers shared by the Robolectric screen tests. openFormat goes through the real launcher and
 * its click handler rather than building SecondPage's intent by hand. The other helpers read the
 * snackbar, pump the main looper while background work finishes, and write a small WAV file.
 */
package com.taltavex.musicformatconverter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.taltavex.musicformatconverter.Converter.MainActivity;
import com.taltavex.musicformatconverter.Converter.SecondPage;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** What the screen tests share: the way in, the snackbar's text, waiting on background work, a short WAV. */
final class Screens {

    private Screens() {
    }

    static GridView grid(MainActivity main) {
        // MainActivity sets the GridView itself as its content view, so the grid is the first
        // child of android.R.id.content.
        return (GridView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Starts the app's launcher, taps the format's cell and shows the converter screen that it starts. */
    static SecondPage openFormat(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click listener never reads the view, so null is passed, and position also serves as
        // the row id.
        grid(main).performItemClick(null, position, position);
        // Robolectric only records the started intent. SecondPage is built from that intent here
        // so it can become the activity under test.
        return Robolectric.buildActivity(SecondPage.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The text of the snackbar that shows now, after the main looper has caught up. */
    static String snackbar(Activity activity) {
        // Moves the looper clock ahead two seconds and runs whatever was posted in that time, so a
        // snackbar shown by a posted task is already in place.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // null means no snackbar is attached to this activity's views right now.
        return text == null ? null : text.getText().toString();
    }

    /** Runs the main looper until the condition holds, for at most a minute. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep gives background threads real time to run, and idling the looper then runs
            // whatever they posted to the main thread.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Half a second of a 440 Hz tone, 8000 Hz mono 16-bit PCM. */
    static File writeWav(File file) throws IOException {
        // 4000 samples at 8000 Hz make half a second of sound.
        int samples = 4000;
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // WAV header fields are little-endian, but DataOutputStream writes big-endian, hence
            // reverseBytes. The RIFF size is the 36 header bytes after this field plus 4000×2 =
            // 8000 data bytes, which makes 8036.
            out.writeInt(Integer.reverseBytes(36 + samples * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            // The byte rate is 8000 samples a second × 2 bytes = 16000.
            out.writeInt(Integer.reverseBytes(16000));
            // The block align is 1 channel × 2 bytes.
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples * 2));
            for (int i = 0; i < samples; i++) {
                // An amplitude of 8000 stays well inside the 16-bit range of ±32767, so the cast
                // never wraps.
                out.writeShort(Short.reverseBytes((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000))));
            }
        }
        return file;
    }
}
