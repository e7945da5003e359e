/*
 * Its return value decides whether KeyboardView also sees each event: false passes the event on,
 * true keeps it. Every ACTION_DOWN clears the modifier and the chord, so nothing carries over from
 * an earlier gesture. In a chord, the held key's press is cancelled in KeyboardView and the
 * modifier goes into the service's modifierState. Every second-finger key then goes straight to
 * onKey and onRelease, so KeyboardView sees none of it.
 */
package com.belvilix.sinhalatakeyboard_trial;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Sees the keyboard view's touches before KeyboardView does: it times each press for the
 * service's long-press and long-touch handling, and turns a held modifier key plus a tap with a
 * second finger into a chord.
 */
public class TouchListener implements View.OnTouchListener {

    private final SinhalataKeyboard service;
    /** Set while a modifier key is held and a second finger taps; ends when the last finger lifts. */
    private boolean chord;

    public TouchListener(SinhalataKeyboard service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        KeyboardView keyboardView = (KeyboardView) view;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                service.lastKeyTime = System.currentTimeMillis();
                service.longTouchActive = true;
                service.modifierState.setKeyCode(ModifierState.NONE);
                chord = false;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                int index = event.getActionIndex();
                // Only the first extra finger of a gesture checks the held key; later taps in the
                // same chord just send their own key.
                if (!chord) {
                    // The other of the two pointers is the held one: a new finger at index 1 means
                    // index 0 is held, and a new finger at index 0 means index 1 is.
                    int held = index == 0 ? 1 : 0;
                    Keyboard.Key heldKey = keyAt(keyboardView, event.getX(held), event.getY(held));
                    // If no key lies under the held finger, or that key is not a modifier,
                    // returning false lets KeyboardView handle the second finger as usual.
                    if (heldKey == null || !ModifierState.isModifierKey(heldKey.codes[0]))
                        return false;
                    chord = true;
                    service.modifierState.setKeyCode(heldKey.codes[0]);
                    // KeyboardView drops its press on a one-pointer cancel, so the held key is never sent.
                    MotionEvent cancel = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                            MotionEvent.ACTION_CANCEL, event.getX(held), event.getY(held), 0);
                    keyboardView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                Keyboard.Key key = keyAt(keyboardView, event.getX(index), event.getY(index));
                if (key != null) {
                    service.lastKeyTime = System.currentTimeMillis();
                    service.onKey(key.codes[0], key.codes);
                    service.onRelease(key.codes[0]);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                service.longTouchActive = false;
                service.modifierState.setKeyCode(ModifierState.NONE);
                boolean wasChord = chord;
                chord = false;
                // The last lift of a chord is kept from KeyboardView, whose press was already
                // cancelled; outside a chord the lift passes through.
                return wasChord;
            default:
                return chord;
        }
    }

    private static Keyboard.Key keyAt(KeyboardView view, float x, float y) {
        // Takes off the view's padding so the point is in keyboard coordinates, as Key.isInside
        // expects. The first key that contains the point wins.
        int keyX = (int) x - view.getPaddingLeft();
        int keyY = (int) y - view.getPaddingTop();
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.isInside(keyX, keyY))
                return key;
        }
        return null;
    }
}
