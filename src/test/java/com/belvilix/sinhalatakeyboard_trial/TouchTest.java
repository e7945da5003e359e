/*
 * Drives TouchListener and ModifierState through ImeHost's hold, tap, chord and roll. The tests
 * check vibration length and which keyboard mode is left in SinhalataKeyboard.currentMode. Chords
 * hold a modifier or mode key while other keys are tapped.
 */
package com.belvilix.sinhalatakeyboard_trial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.belvilix.sinhalatakeyboard_trial.SinhalataKeyboard.KeyboardMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TouchListener and ModifierState: press timing, long-touch vibration and modifier chords. */
@RunWith(RobolectricTestRunner.class)
public class TouchTest {

    @Test
    public void longTouchVibratesOnceAndAQuickTapDoesNot() {
        ImeHost host = ImeHost.start().hold('a');
        Vibrator vibrator = (Vibrator) host.service.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator shadow reports the last length, so 15 ms here is the long-touch vibration.
        assertEquals(15, shadowOf(vibrator).getMilliseconds());
        host.tap('b');
        ImeHost.waitFor(ImeHost.LONG_PRESS_MS);
        // Even after waiting out the long-press time, the quick tap left only its 2 ms click
        // vibration.
        assertEquals(2, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void digitChordTypesTheHintedDigits() {
        // q, w and p give their hinted digits 1, 2 and 0, and the chord does not leave the mode
        // changed.
        ImeHost host = ImeHost.start().chord(-2, 'q', 'w', 'p');
        assertEquals("120", host.text());
        assertEquals(KeyboardMode.Qwerty, SinhalataKeyboard.currentMode);
    }

    @Test
    public void shiftAndAltChordsTypeTheirSymbols() {
        // Shift gives 'A' and '<', and the -4 chord turns the quote key into '>'.
        ImeHost host = ImeHost.start().chord(-1, 'a', ',').chord(-4, '\'');
        assertEquals("A<>", host.text());
        assertEquals(KeyboardMode.Qwerty, SinhalataKeyboard.currentMode);
    }

    @Test
    public void modeChordsStepThroughTheLayouts() {
        // Each chord changes the mode that is active when it ends and types nothing, so the text
        // stays empty at the end.
        ImeHost host = ImeHost.start().chord(-93, 'a');
        assertEquals(KeyboardMode.Symbols, SinhalataKeyboard.currentMode);
        host.chord(-93, '1');
        assertEquals(KeyboardMode.QwertyStd, SinhalataKeyboard.currentMode);
        host.chord(-97, 'a');
        assertEquals(KeyboardMode.Qwerty, SinhalataKeyboard.currentMode);
        host.chord(-92, 'a');
        assertEquals(KeyboardMode.Emojis, SinhalataKeyboard.currentMode);
        host.tap(-2).chord(-92, '1');
        assertEquals(KeyboardMode.Qwerty, SinhalataKeyboard.currentMode);
        host.chord(-3, 'a');
        assertEquals(KeyboardMode.QwertyStd, SinhalataKeyboard.currentMode);
        assertEquals("", host.text());
    }

    @Test
    public void twoThumbTypingKeepsBothKeys() {
        // The second key is pressed before the first is released, and both characters still arrive
        // in order.
        assertEquals("hi", ImeHost.start().roll('h', 'i').text());
    }
}
