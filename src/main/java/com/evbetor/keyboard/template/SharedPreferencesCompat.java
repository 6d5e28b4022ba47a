package com.evbetor.keyboard.template;

import android.content.SharedPreferences;

/**
 * Stores an editor's changes without making the caller wait for the disk.
 */
public class SharedPreferencesCompat {

    /**
     * Changes reach the in-memory preferences at once and the disk later.
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
