/*
 * Stores one key code at a time. A caller sets it when a held key turns out to be a modifier and
 * resets it to NONE afterwards, and each predicate compares the stored code with a single value.
 */
package com.belvilix.sinhalatakeyboard_trial;

import android.inputmethodservice.Keyboard;

/**
 * The modifier key held while a second finger types: its key code, or NONE.
 */
public class ModifierState {
    static final int NONE = 0;

    private int keyCode = NONE;

    void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    /** True for the seven keys that act as modifiers when held. */
    static boolean isModifierKey(int code) {
        // NONE (0) is not among these codes, so a cleared state never counts as a modifier. The
        // three named constants are -1, -2 and -3.
        switch (code) {
            case Keyboard.KEYCODE_SHIFT: case Keyboard.KEYCODE_MODE_CHANGE: case Keyboard.KEYCODE_CANCEL:
            case -4: case -92: case -93: case -97:
                return true;
            default:
                return false;
        }
    }

    boolean isShiftModifier() {
        return keyCode == Keyboard.KEYCODE_SHIFT;
    }

    boolean isDigitModifier() {
        return keyCode == Keyboard.KEYCODE_MODE_CHANGE;
    }

    boolean isAltSymbolModifier() {
        return keyCode == -4;
    }

    boolean isNextModeModifier() {
        return keyCode == -93;
    }

    boolean isPreviousModeModifier() {
        return keyCode == -92;
    }

    boolean isStdToggleModifier() {
        return keyCode == -97;
    }

    boolean isSecondStdToggleModifier() {
        return keyCode == Keyboard.KEYCODE_CANCEL;
    }
}
