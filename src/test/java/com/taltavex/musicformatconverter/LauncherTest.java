/*
 * Checks the launcher. The grid must list every girls_name entry in order, and tapping MP3 must
 * open SecondPage with its title, both descriptions, its extension and its header picture, with Up
 * leading back to MainActivity. A second test opens every position to check that each name chooses
 * its own extension.
 */
package com.taltavex.musicformatconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.NavUtils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.taltavex.musicformatconverter.Converter.MainActivity;
import com.taltavex.musicformatconverter.Converter.SecondPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private static String text(SecondPage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsEveryFormatAndOpensTheTappedOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = Screens.grid(main);
        String[] names = main.getResources().getStringArray(R.array.girls_name);
        // 16 is the expected length of girls_name, and the loop then checks each cell's text
        // against it in order.
        assertEquals(16, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            // Calling getView with no view to recycle inflates a fresh cell for each position, so
            // each cell is checked on its own.
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.mal_textView);
            assertEquals(names[i], name.getText().toString());
        }

        SecondPage page = Screens.openFormat(1);
        assertEquals(SecondPage.class.getName(), page.getIntent().getComponent().getClassName());
        assertEquals("MP3", ((CollapsingToolbarLayout) page.findViewById(R.id.collapser)).getTitle().toString());
        assertEquals("MPEG-1 Audio Layer III", text(page, R.id.tv_desc_1));
        assertEquals("Lossy compression that plays almost everywhere.", text(page, R.id.tv_desc_2));
        assertEquals(".mp3", page.globalformat);

        // The format's picture goes along, and Glide shows it as the header.
        assertEquals(R.drawable.format_mp3, page.getIntent().getIntExtra("com.herprogramacion.toolbarapp.drawable", 0));
        ImageView header = page.findViewById(R.id.image_paralax);
        // Glide loads the image off the main thread, so the header is polled until a bitmap has
        // been set.
        Screens.waitFor(() -> header.getDrawable() instanceof BitmapDrawable);

        // Up is on, and leads back to the grid.
        assertTrue((page.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // NavUtils resolves this from the parent activity declared for SecondPage in the manifest.
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(page).getComponent().getClassName());
    }

    @Test
    public void everyFormatNameChoosesItsOwnExtension() {
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.girls_name);
        for (int i = 0; i < names.length; i++) {
            // "AIF" is contained in "AIFF" too: the later, exact entry wins.
            assertEquals("." + names[i].toLowerCase(), Screens.openFormat(i).globalformat);
        }
    }
}
