/*
 * Checks the candidate strip for English word lists, Sinhala transliteration, learned words,
 * code-point entries and editor completions. Each test reads the strip through
 * candidateView.getSuggestions. tapCandidate draws the strip to find where a word sits and taps
 * there, so picks go through the real touch path.
 */
package com.belvilix.sinhalatakeyboard_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Word suggestions from the word lists, the editor's completions, and the candidate strip. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {

    @Test
    public void englishPrefixListsWordsShortestFirstInTheTypedCase() {
        List<String> words = ImeHost.start().type("he").candidateView.getSuggestions();
        // The typed word always comes first, so "he" appears twice: once as typed and once from
        // the list.
        assertEquals(List.of("he", "he", "her", "hey"), words.subList(0, 4));
        // Starting at 2 skips the typed word and checks that the list entries are sorted by
        // length.
        for (int i = 2; i < words.size(); i++)
            assertTrue(words.get(i - 1).length() <= words.get(i).length());
        assertTrue(words.contains("hello"));

        // One shift tap capitalises the first letter; a second tap makes the whole word upper
        // case.
        assertTrue(ImeHost.start().tap(-1).type("he").candidateView.getSuggestions().contains("Hello"));
        assertTrue(ImeHost.start().tap(-1).tap(-1).type("he").candidateView.getSuggestions().contains("HELLO"));
    }

    @Test
    public void tappingACandidateOrSwipingRightCommitsIt() {
        ImeHost host = ImeHost.start().type("hel");
        tapCandidate(host, "hello");
        assertEquals("hello", host.text());
        // A composing start of -1 means the pick left no composing text behind.
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(host.editText.getText()));

        ImeHost swiped = ImeHost.start().tap(-97).type("amm");
        // A swipe to the right across the whole keyboard commits the first suggestion, here the
        // transliteration.
        swiped.swipe(5, 100, swiped.keyboardView.getWidth() - 5, 100);
        assertEquals("අම්ම්", swiped.text());
    }

    @Test
    public void pickingAnUnknownTypedWordLearnsIt() {
        ImeHost host = ImeHost.start().type("zyx");
        // An unknown word gets only itself in the strip.
        assertEquals(List.of("zyx"), host.candidateView.getSuggestions());
        tapCandidate(host, "zyx");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("zyx"));
        // After the pick, "zyx" is in the list and follows the typed "zy".
        assertEquals(List.of("zy", "zyx"), host.tap(' ').type("zy").candidateView.getSuggestions());
    }

    @Test
    public void codePointEntriesBecomeTheirCharacter() {
        ImeHost host = ImeHost.start().tap(-2).type(":)");
        // The ":)" entry is stored as a code point and shows up as the character, this surrogate
        // pair.
        assertTrue(host.candidateView.getSuggestions().contains("\uD83D\uDE0A"));
    }

    @Test
    public void sinhalaListsTransliterationThenWords() {
        ImeHost host = ImeHost.start().tap(-97).type("amm");
        // The transliteration of the typed text comes first, then word-list entries that begin
        // with it.
        assertEquals(List.of("අම්ම්", "අම්ම", "අම්මා"), host.candidateView.getSuggestions());
    }

    @Test
    public void editorCompletionsAreListedAndCommitted() {
        // Overriding onCommitCompletion makes a committed completion show up as text.
        ImeHost host = ImeHost.start(activity -> new EditText(activity) {
            @Override
            public void onCommitCompletion(CompletionInfo completion) {
                append(completion.getText());
            }
        });
        host.service.onDisplayCompletions(new CompletionInfo[] {
            new CompletionInfo(1, 0, "apple"), new CompletionInfo(2, 1, "apricot")});
        assertEquals(List.of("apple", "apricot"), host.candidateView.getSuggestions());
        tapCandidate(host, "apricot");
        assertEquals("apricot", host.text());
        // Once a completion is committed, the strip is empty.
        assertTrue(host.candidateView.getSuggestions().isEmpty());
    }

    @Test
    public void passwordsShowNothingAndLeavingTheWordClearsTheStrip() {
        ImeHost password = ImeHost.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 0);
        assertTrue(password.type("he").candidateView.getSuggestions().isEmpty());

        ImeHost host = ImeHost.start().type("he");
        // The cursor moves from 2 to 0 while the composing region is 0..2, which counts as leaving
        // the word.
        host.service.onUpdateSelection(2, 2, 0, 0, 0, 2);
        assertTrue(host.candidateView.getSuggestions().isEmpty());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(host.editText.getText()));
    }

    /** Taps the strip where it draws the word. */
    private static void tapCandidate(ImeHost host, String word) {
        ImeHost.TextCanvas canvas = new ImeHost.TextCanvas();
        host.candidateView.draw(canvas);
        // If the word was not drawn, indexOf gives -1 and get throws, so callers must pass a word
        // that is shown; the +1 keeps the tap inside its start.
        float x = canvas.xs.get(canvas.texts.indexOf(word)) + 1;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            host.candidateView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 5, 0));
        // Runs the work queued by the touch so the commit has happened when the caller checks.
        ImeHost.idle();
    }
}
