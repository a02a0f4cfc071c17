/*
 * Checks the converter screen's share button. Before any conversion it only asks for one and opens
 * no dialog. After a conversion it offers two items, and each of them sends the converted file
 * through a chooser, with only the first one aimed at a specific package.
 */
package com.taltavex.musicformatconverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.taltavex.musicformatconverter.Converter.SecondPage;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareBeforeConvertingAsksForAConversion() {
        // Position 6 produces a .flac output, as the file checked below shows.
        SecondPage page = Screens.openFormat(6);
        page.findViewById(R.id.share).performClick();
        assertEquals("Please First Convert Music File", Screens.snackbar(page));
        // No share dialog may open while sharing is still locked.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shareAfterConvertingSendsTheOutputFile() throws Exception {
        SecondPage page = Screens.openFormat(6);
        File song = Screens.writeWav(new File(Environment.getExternalStorageDirectory(), "song.wav"));
        Intent picked = new Intent().setData(FileProvider.getUriForFile(page, "com.taltavex.musicformatconverter.provider", song));
        page.findViewById(R.id.fab).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        page.findViewById(R.id.success_button).performClick();
        Screens.waitFor(() -> "Converting  Done !".equals(Screens.snackbar(page)));
        // The output goes into MusicFormatConverter under external storage and is named after the
        // input's base name plus the format's extension.
        File flac = new File(Environment.getExternalStorageDirectory(), "MusicFormatConverter/song.flac");
        // The URI is built with the same provider authority, so it can be compared with the URI
        // the page puts in EXTRA_STREAM.
        Uri output = FileProvider.getUriForFile(page, "com.taltavex.musicformatconverter.provider", flac);

        // Item 0 is the WhatsApp share and item 1 the plain share. The share button is pressed
        // again for each item, which opens a new dialog every time.
        for (int item = 0; item < 2; item++) {
            page.findViewById(R.id.share).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Share Converted File", shadowOf(dialog).getTitle().toString());
            assertEquals(item == 0 ? "Share On Whatsapp" : "Share Normal", shadowOf(dialog).getItems()[item].toString());
            shadowOf(dialog).clickOnItem(item);

            Intent chooser = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the actual SEND intent as its EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("audio/*", send.getType());
            assertEquals(output, send.getParcelableExtra(Intent.EXTRA_STREAM));
            // Reading through the content resolver proves that the shared URI really resolves to
            // the converted file's bytes.
            try (InputStream in = page.getContentResolver().openInputStream(output)) {
                assertArrayEquals(Files.readAllBytes(flac.toPath()), in.readAllBytes());
            }
            // Only the WhatsApp choice ties the intent to a package, and the plain share leaves
            // the package null.
            assertEquals(item == 0 ? "com.whatsapp" : null, send.getPackage());
        }
    }
}
