/*
 * Prints the labels of Setup's buttons, then starts an ImeHost on a plain text editor and taps the
 * keys taken from the keys system property (default "hello "). At the end it prints the editor's
 * text, the candidate list and the layout mode.
 */
package com.belvilix.sinhalatakeyboard_trial;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The start: Robolectric plays Android's part. It opens Setup as a launcher activity, runs the
 * keyboard for an EditText, presses the keys given in -Dkeys and prints what the editor holds.
 * A character presses its key on the layout in use; a word in braces presses a special key.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardRun {
    private static final Map<String, Integer> SPECIAL_KEYS = Map.of("shift", -1, "mode", -2, "emoji", -4,
            "lang", -97, "del", -5, "enter", 10, "close", -3, "left", -92, "right", -93);

    @Test
    public void run() {
        Setup setup = Robolectric.buildActivity(Setup.class).setup().get();
        for (int id : new int[] {R.id.btnUpdate, R.id.btnEnableKeyboard, R.id.btnSelectKeyboard})
            System.out.println("Setup button: " + ((Button) setup.findViewById(id)).getText());

        ImeHost host = ImeHost.start();
        String keys = System.getProperty("keys", "hello ");
        for (int i = 0; i < keys.length(); i++) {
            // A '{' with a '}' somewhere after it starts a special key name, which is looked up in
            // SPECIAL_KEYS, and i then jumps to the '}'. So "ab{del}" taps 97, 98, then -5, while
            // a '{' with no '}' after it is tapped as a character.
            int end = keys.indexOf('}', i);
            if (keys.charAt(i) == '{' && end > 0) {
                host.tap(SPECIAL_KEYS.get(keys.substring(i + 1, end)));
                i = end;
            } else {
                host.tap(keys.codePointAt(i));
                // Skips the second half of a surrogate pair, so a character beyond U+FFFF is a
                // single tap of its code point.
                i += Character.charCount(keys.codePointAt(i)) - 1;
            }
        }
        System.out.println("Editor: \"" + host.text() + "\"");
        System.out.println("Candidates: " + host.candidateView.getSuggestions());
        System.out.println("Layout: " + SinhalataKeyboard.currentMode);
    }
}
