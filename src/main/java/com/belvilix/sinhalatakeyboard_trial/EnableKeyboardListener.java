/*
 * A click handler that starts the system's input-method settings activity from the activity it was
 * given. It keeps no other state, so several views can share one instance.
 */
package com.belvilix.sinhalatakeyboard_trial;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Opens the system's input-method settings, where the keyboard is enabled.
 */
public class EnableKeyboardListener implements View.OnClickListener {
    private final Activity activity;

    public EnableKeyboardListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
    }
}
