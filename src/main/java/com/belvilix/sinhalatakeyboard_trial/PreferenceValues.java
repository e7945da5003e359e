/*
 * Looks the key up in the map that getAll returns from the default SharedPreferences, so a stored
 * value of any type comes back through toString.
 */
package com.belvilix.sinhalatakeyboard_trial;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads a setting's stored value as text, for the settings screen's summaries.
 */
public class PreferenceValues {
    private final SharedPreferences preferences;

    public PreferenceValues(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The value stored under key as text, or "" when there is none. */
    public String getValue(String key) {
        Object value = preferences.getAll().get(key);
        // A stored boolean true comes back as "true", and an int 3 as "3".
        return value == null ? "" : value.toString();
    }
}
