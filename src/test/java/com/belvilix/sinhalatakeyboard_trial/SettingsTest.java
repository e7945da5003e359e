/*
 * Checks that the stored settings reach the keyboard, using ImeHost and the PreferencesEdit
 * screen. Most tests change the shared preferences that ImeHost.preferences returns and then start
 * a new host, so the service reads the new values. The multi-tap test keeps one host and instead
 * waits for a later keyboard to be built. The ClickCountingAudioManager shadow is installed for
 * every test through Config, so sound requests can be counted next to the vibrator shadow's
 * reading.
 */
package com.belvilix.sinhalatakeyboard_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;

/** The four settings, the screen that shows them, and how the keyboard follows them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.ClickCountingAudioManager.class)
public class SettingsTest {

    /** Counts the key clicks the keyboard asks for. */
    @Implements(AudioManager.class)
    public static class ClickCountingAudioManager extends ShadowAudioManager {
        /**
         * Each playSoundEffect call on this AudioManager's shadow adds one; the test reaches the
         * shadow through Shadow.extract.
         */
        int clicks;

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            clicks++;
        }
    }

    @Test
    public void longPressOnCloseOpensTheSettings() {
        ImeHost host = ImeHost.start().hold(-3);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreferencesEdit.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK, so the
        // keyboard must set it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(host.service.isInputViewShown());

        // A plain tap on the same key opens nothing and hides the keyboard through
        // ShadowInputMethodService's requestHideSelf.
        host.tap(-3);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(host.service.isInputViewShown());
    }

    @Test
    public void settingsScreenShowsFourCheckedBoxesAndStoresAnUntick() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferencesEdit.class);
        PreferencesEdit screen = Robolectric.buildActivity(PreferencesEdit.class, intent).setup().get();
        assertEquals(4, screen.getPreferenceScreen().getPreferenceCount());
        for (int i = 0; i < 4; i++)
            assertTrue(((CheckBoxPreference) screen.getPreferenceScreen().getPreference(i)).isChecked());
        ListView list = screen.getListView();
        // Item 1 is the soundOnTouch box; the read defaults to true, so the assertion passes only
        // if false was stored.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertFalse(ImeHost.preferences().getBoolean(screen.getString(R.string.soundOnTouch), true));
    }

    @Test
    public void soundAndVibrationFollowTheirSettings() {
        Context context = RuntimeEnvironment.getApplication();
        // False runs first, so the true pass also shows that a later commit reaches the next host.
        boolean[] settings = {false, true};
        for (boolean on : settings) {
            ImeHost.preferences().edit().putBoolean(context.getString(R.string.soundOnTouch), on)
                    .putBoolean(context.getString(R.string.vibrateOnTouch), on).commit();
            ImeHost host = ImeHost.start().tap('a');
            ClickCountingAudioManager audio = Shadow.extract(host.service.getSystemService(Context.AUDIO_SERVICE));
            Vibrator vibrator = (Vibrator) host.service.getSystemService(Context.VIBRATOR_SERVICE);
            assertEquals(on ? 1 : 0, audio.clicks);
            // One tap gives one click and a 2 ms vibration when both settings are on, and neither
            // when they are off.
            assertEquals(on ? 2 : 0, shadowOf(vibrator).getMilliseconds());
        }
    }

    @Test
    public void multiTapFollowsTheSettingOnTheNextKeyboard() {
        // Multi-tap is on by default, so two taps on '.' cycle that key's codes to '?'.
        ImeHost host = ImeHost.start().tap('.').tap('.');
        assertEquals("?", host.text());
        ImeHost.preferences().edit().putBoolean(host.service.getString(R.string.multiTouchKeyChange), false).commit();
        // The space commits the '?'; the two taps on -2 leave the layout and return, so the
        // keyboard now in use was built after the change.
        host.tap(' ').tap(-2).tap(-2);
        // With multi-tap off the '.' key has a single code, so two taps type two dots instead of
        // '?'.
        assertEquals(1, host.key('.').codes.length);
        host.tap('.').tap('.');
        assertEquals("? ..", host.text());
    }
}
