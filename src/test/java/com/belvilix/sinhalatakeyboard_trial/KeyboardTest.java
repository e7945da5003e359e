/*
 * Each test starts a fresh ImeHost and drives it with taps, holds or swipes. It then checks the
 * editor's text, the composing span, the layout mode in the static currentMode, or the keyboard
 * view's state.
 */
package com.belvilix.sinhalatakeyboard_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import com.belvilix.sinhalatakeyboard_trial.SinhalataKeyboard.KeyboardMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The layouts and the input view, through the service as an editor runs it. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    @Test
    public void englishLettersComposeUntilSpaceCommits() {
        ImeHost host = ImeHost.start().type("hello");
        assertEquals("hello", host.text());
        // A composing span that starts at 0 means the whole word is still composing; -1 after the
        // space means nothing is composing any more.
        assertEquals(0, BaseInputConnection.getComposingSpanStart(host.editText.getText()));
        host.tap(' ');
        assertEquals("hello ", host.text());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(host.editText.getText()));
    }

    @Test
    public void shiftOnceLocksOnDoubleTapAndComesOnAfterASentence() {
        ImeHost host = ImeHost.start().tap(-1).type("ab");
        assertEquals("Ab", host.text());
        // Shift set by a single tap covers one letter and then turns off.
        assertFalse(host.keyboardView.isShifted());

        ImeHost locked = ImeHost.start().tap(-1).tap(-1).type("ab");
        assertEquals("AB", locked.text());

        // After a full stop and a space, shift comes on without a tap, so the next letter is a
        // capital.
        ImeHost sentence = ImeHost.start().type("hi. ");
        assertTrue(sentence.keyboardView.isShifted());
        assertEquals("hi. X", sentence.type("x").text());
    }

    @Test
    public void modeKeysSwitchLayouts() {
        ImeHost host = ImeHost.start().tap(-2);
        assertEquals(KeyboardMode.Symbols, SinhalataKeyboard.currentMode);
        host.tap(-2);
        assertEquals(KeyboardMode.Qwerty, SinhalataKeyboard.currentMode);
        // From Qwerty, a tap on -2 goes to Symbols and back, while a long press goes to QwertyStd,
        // where -4 opens Emojis.
        host.hold(-2);
        assertEquals(KeyboardMode.QwertyStd, SinhalataKeyboard.currentMode);
        host.tap(-4);
        assertEquals(KeyboardMode.Emojis, SinhalataKeyboard.currentMode);
        // An emoji key's code is its code point, so 128512 types the two UTF-16 units of that code
        // point.
        assertEquals("\uD83D\uDE00", host.tap(128512).text());
        assertEquals("\uD83D\uDE00\uD83D\uDE03", host.tap(128515).text());

        // Number and phone editors open on Symbols.
        ImeHost.start(InputType.TYPE_CLASS_NUMBER, 0);
        assertEquals(KeyboardMode.Symbols, SinhalataKeyboard.currentMode);
        ImeHost.start(InputType.TYPE_CLASS_PHONE, 0);
        assertEquals(KeyboardMode.Symbols, SinhalataKeyboard.currentMode);
    }

    @Test
    public void longPressTypesTheAlternate() {
        // hold(-2) moves to QwertyStd, where a tap on '1' types 1 and a long press types !. A long
        // press does the same on Symbols, and on Qwerty a long press on 'a' types A.
        ImeHost host = ImeHost.start().hold(-2).tap('1').hold('1');
        assertEquals("1!", host.text());
        host.tap(-2).hold('1');
        assertEquals(KeyboardMode.Symbols, SinhalataKeyboard.currentMode);
        assertEquals("1!!", host.text());
        host.tap(-2).hold('a').tap('a');
        assertEquals("1!!Aa", host.text());
    }

    @Test
    public void deleteShortensTheWordThenDeletesInTheEditor() {
        ImeHost host = ImeHost.start().type("ab").tap(-5);
        assertEquals("a", host.text());
        host.tap(-5);
        assertEquals("", host.text());
        // Once a word is committed with a space, delete works in the editor and removes the space
        // first.
        host.type("xy ").tap(-5);
        assertEquals("xy", host.text());
        // A swipe from right to left across the full width also deletes one character.
        host.swipe(host.keyboardView.getWidth() - 5, 100, 5, 100);
        assertEquals("x", host.text());
    }

    @Test
    public void enterFollowsTheEditorActionAndArrowsAndCloseWork() {
        // Each row pairs an editor action with the key event that Enter must send for it; labels
        // holds the Enter key's text for the same row.
        int[][] cases = {{EditorInfo.IME_ACTION_NEXT, KeyEvent.KEYCODE_TAB}, {EditorInfo.IME_ACTION_GO, KeyEvent.KEYCODE_ENTER},
                {EditorInfo.IME_ACTION_UNSPECIFIED, KeyEvent.KEYCODE_ENTER}};
        String[] labels = {"Next", "Go", "Enter"};
        for (int i = 0; i < cases.length; i++) {
            ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT, cases[i][0]);
            List<Integer> keys = recordKeys(host);
            assertEquals(labels[i], host.key(10).label.toString());
            host.tap(10);
            assertEquals(List.of(cases[i][1]), keys);
        }

        ImeHost host = ImeHost.start();
        List<Integer> keys = recordKeys(host);
        // -92 and -93 send left-arrow and right-arrow key events.
        host.tap(-92).tap(-93);
        assertEquals(List.of(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT), keys);
        // -3 finishes composing, keeps the text and hides the input view, and a swipe down the
        // keyboard does the same.
        host.type("ok").tap(-3);
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(host.editText.getText()));
        assertEquals("ok", host.text());
        assertFalse(host.service.isInputViewShown());

        ImeHost swiped = ImeHost.start().type("no");
        swiped.swipe(100, 2, 100, swiped.keyboardView.getHeight() - 2);
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(swiped.editText.getText()));
        assertFalse(swiped.service.isInputViewShown());
    }

    @Test
    public void keyboardViewDrawsEveryLayout() {
        ImeHost host = ImeHost.start();
        ImeHost.TextCanvas qwerty = new ImeHost.TextCanvas();
        host.keyboardView.draw(qwerty);
        assertTrue(qwerty.texts.containsAll(List.of("1", "0", ".")));
        // -2 is held only on Qwerty, so the loop goes from Qwerty to QwertyStd, then to Emojis,
        // then by a tap to Symbols, drawing each layout on the way.
        for (int code : new int[] {-2, -4, -2}) {
            if (code == -2 && SinhalataKeyboard.currentMode == KeyboardMode.Qwerty)
                host.hold(code);
            else
                host.tap(code);
            host.keyboardView.draw(new ImeHost.TextCanvas());
        }
        assertEquals(KeyboardMode.Symbols, SinhalataKeyboard.currentMode);
    }

    private static List<Integer> recordKeys(ImeHost host) {
        List<Integer> keys = new ArrayList<Integer>();
        // Records only ACTION_DOWN codes, so each key counts once, and returns true so the
        // listener consumes each event.
        host.editText.setOnKeyListener((view, code, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
                keys.add(code);
            return true;
        });
        return keys;
    }
}
