/*
 * Tests Sinhala mode in two ways: through ImeHost taps on key -97, and directly through a
 * Transliterator built from R.xml.lk_si. While a word is being composed the field shows Latin
 * letters and the candidate strip shows the Sinhala form. Committing puts the Sinhala form in the
 * field, and the language choice is stored under "lang" in the shared preferences.
 */
package com.belvilix.sinhalatakeyboard_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sinhala mode: the language key, phonetic typing and the transliteration rules. */
@RunWith(RobolectricTestRunner.class)
public class SinhalaTest {

    @Test
    public void languageKeySwitchesAndIsSaved() {
        // Shift is set first so that the next check shows the switch clears it.
        ImeHost host = ImeHost.start().tap(-1).tap(-97);
        assertTrue(host.key(-97).on);
        assertFalse(host.keyboardView.isShifted());
        assertEquals("sin_lka", ImeHost.preferences().getString("lang", null));
        host.tap(-97);
        assertFalse(host.key(-97).on);
        assertEquals("en_us", ImeHost.preferences().getString("lang", null));
    }

    @Test
    public void phoneticTypingCommitsSinhala() {
        ImeHost host = ImeHost.start().tap(-97).type("kohomada");
        // Only the composing Latin letters are in the field; the Sinhala form is suggestion 0
        // until a commit.
        assertEquals("kohomada", host.text());
        assertEquals("කොහොමද", host.candidateView.getSuggestion(0));
        assertEquals("කොහොමද ", host.tap(' ').text());
        // Key 10 commits the same word and, unlike the space, adds no character after it.
        assertEquals("කොහොමද", ImeHost.start().tap(-97).type("kohomada").tap(10).text());
    }

    @Test
    public void longPressGivesUpperCasePhoneticLetter() {
        // Holding 'n' enters the upper-case letter, so the rules see "Na"; the space then commits
        // the result.
        ImeHost host = ImeHost.start().tap(-97).hold('n').tap('a').tap(' ');
        assertEquals("ණ ", host.text());
    }

    @Test
    public void rulesMatchLongestFirst() {
        Transliterator transliterator = new Transliterator(RuntimeEnvironment.getApplication(), R.xml.lk_si);
        // "amma" and "ammaa" show that the longer "aa" rule wins over "a". Digits, '.', text
        // already in Sinhala and an unmatched 'q' pass through unchanged. The input doubles as the
        // failure message.
        String[][] cases = {
            {"amma", "\u0D85\u0DB8\u0DCA\u0DB8"}, {"ammaa", "අම්මා"}, {"kohomada", "කොහොමද"},
            {"laxkaawa", "ලංකාව"}, {"sixhala", "සිංහල"}, {"amma.", "අම්ම."}, {"123", "123"},
            {"අම්මා", "අම්මා"}, {"ndaq", "ඳq"}, {"Tha", "ඨ"}, {"ai", "ඓ"}, {"k", "ක්"},
        };
        for (String[] c : cases)
            assertEquals(c[0], c[1], transliterator.transliterate(c[0]));
    }
}
