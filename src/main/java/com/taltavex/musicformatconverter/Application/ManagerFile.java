package com.taltavex.musicformatconverter.Application;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * All methods use the default shared preferences of the Starter context, so they fail if called
 * before Starter.onCreate has run.
 */
public class ManagerFile {
    // Save current number to file(ram + hard disk storage)
    public static void saveInt(String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Starter.getInstance().getContext()).edit();
        editor.putInt(key, value);
        // commit() writes synchronously and blocks the caller until the disk write finishes; its
        // success flag is ignored.
        editor.commit();
    }


    // Load Current Number from file
    public static int loadInt(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Starter.getInstance().getContext());
        // A key that was never saved reads as 0, so 0 cannot be told apart from "unset".
        return prefs.getInt(key, 0); //0 is the default value
    }

    public static void saveString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Starter.getInstance().getContext()).edit();
        editor.putString(key, value);
        editor.commit();
    }

    // Load string from file
    public static String loadString(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Starter.getInstance().getContext());
        // A key that was never saved yields the given default rather than null.
        return prefs.getString(key, ""); //"" is the default value
    }


    public static void deleteString(String key) {
        // Delete stored value from file
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Starter.getInstance().getContext()).edit();
        editor.remove(key);
        // Removing a key that does not exist is a no-op.
        editor.commit();
    }
}
