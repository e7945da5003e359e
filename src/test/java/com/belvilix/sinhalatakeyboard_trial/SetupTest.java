/*
 * Opens the Setup activity and clicks its two buttons. The enable button must start an activity
 * with the system's input-method settings action. The select button must ask InputMethodManager
 * for its picker, and the shadow below counts that request instead of showing anything.
 */
package com.belvilix.sinhalatakeyboard_trial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/** The setup screen's two buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SetupTest.PickerCountingInputMethodManager.class)
public class SetupTest {

    /** Counts requests for the system's input-method picker. */
    @Implements(InputMethodManager.class)
    public static class PickerCountingInputMethodManager extends ShadowInputMethodManager {
        /**
         * Static, so the count outlives any one shadow instance and carries over between tests;
         * the test sets it to zero just before the click it measures.
         */
        static int pickers;

        @Implementation
        protected void showInputMethodPicker() {
            pickers++;
        }
    }

    @Test
    public void buttonsOpenInputMethodSettingsAndThePicker() {
        Setup setup = Robolectric.buildActivity(Setup.class).setup().get();
        setup.findViewById(R.id.btnEnableKeyboard).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());
        PickerCountingInputMethodManager.pickers = 0;
        setup.findViewById(R.id.btnSelectKeyboard).performClick();
        assertEquals(1, PickerCountingInputMethodManager.pickers);
    }
}
