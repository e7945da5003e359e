/*
 * Registered as a SharedPreferences listener, it compares the changed key with the
 * multiTouchKeyChange string resource. Only on a match does it ask the service to run
 * createKeyboards.
 */
package com.belvilix.sinhalatakeyboard_trial;

import android.content.SharedPreferences;

/**
 * Rebuilds the service's keyboards when the multi-touch key change setting changes, since the
 * keyboards read it only when they are built.
 */
public class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final SinhalataKeyboard service;

    public PreferenceListener(SinhalataKeyboard service) {
        this.service = service;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // equals is called on the resource string, so a null key does not throw.
        if (service.getString(R.string.multiTouchKeyChange).equals(key))
            service.createKeyboards();
    }
}
