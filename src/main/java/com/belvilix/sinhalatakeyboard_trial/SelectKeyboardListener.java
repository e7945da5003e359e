/*
 * A click handler that gets the InputMethodManager from the activity it was given and asks it to
 * show the system's picker dialog; it keeps no other state.
 */
package com.belvilix.sinhalatakeyboard_trial;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the system's input-method picker, where the keyboard is chosen.
 */
public class SelectKeyboardListener implements View.OnClickListener {
    private final Activity activity;

    public SelectKeyboardListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
    }
}
