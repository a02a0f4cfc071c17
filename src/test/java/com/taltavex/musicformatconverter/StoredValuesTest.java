/*
 * Checks that Manager and ManagerFile keep their values in Starter's default shared preferences.
 * An unset totalnumber reads 0, a stored value shows up under the key totalnumber, and a deleted
 * string reads back as the empty string.
 */
package com.taltavex.musicformatconverter;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.taltavex.musicformatconverter.Application.Manager;
import com.taltavex.musicformatconverter.Application.ManagerFile;
import com.taltavex.musicformatconverter.Application.Starter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoredValuesTest {

    @Test
    public void valuesLiveInTheDefaultPreferencesOfStarter() {
        assertEquals(0, Manager.getTotalnumber());
        Manager.setTotalnumber(7);
        // The value is read straight from the preferences with a default of -1, so getting 7
        // proves the write happened and is not just a default.
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(Starter.getInstance().getContext()).getInt("totalnumber", -1));
        assertEquals(7, Manager.getTotalnumber());

        ManagerFile.saveString("last", "song.mp3");
        assertEquals("song.mp3", ManagerFile.loadString("last"));
        ManagerFile.deleteString("last");
        assertEquals("", ManagerFile.loadString("last"));
    }
}
