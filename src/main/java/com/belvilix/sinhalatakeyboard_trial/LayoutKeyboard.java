/*
 * Extends the platform Keyboard only to relabel its Enter keys. A caller passes the editor's
 * options to setImeOptions, and every key whose first code is 10 loses its icon and shows the
 * chosen label.
 */
package com.belvilix.sinhalatakeyboard_trial;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

/**
 * One keyboard layout read from an XML resource, whose Enter key (code 10) is labelled after the
 * editor's action.
 */
public class LayoutKeyboard extends Keyboard {

    public LayoutKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    /**
     * Uses the same mask as the service's Enter handling, so IME_FLAG_NO_ENTER_ACTION gives the
     * plain Enter label.
     */
    void setImeOptions(Resources res, int options) {
        int label;
        // When IME_FLAG_NO_ENTER_ACTION is set, the masked value keeps that bit, so it never
        // equals an action: IME_ACTION_GO | IME_FLAG_NO_ENTER_ACTION falls to the default Enter
        // label, as do DONE and UNSPECIFIED.
        switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                label = R.string.label_go;
                break;
            case EditorInfo.IME_ACTION_NEXT:
                label = R.string.label_next;
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                label = R.string.label_search;
                break;
            case EditorInfo.IME_ACTION_SEND:
                label = R.string.label_send;
                break;
            default:
                label = R.string.label_enter;
        }
        for (Key key : getKeys()) {
            if (key.codes[0] == 10) {
                key.icon = null;
                key.label = res.getText(label);
            }
        }
    }
}
