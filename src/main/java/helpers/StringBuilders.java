package helpers;

import android.content.SharedPreferences;

/**
 * Small string and preference helpers.
 */
public class StringBuilders {
    /** Puts pad in front of s. */
    public static String padLeft(String pad, String s) {
        return pad + s;
    }

    /** Stores one boolean preference. */
    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
