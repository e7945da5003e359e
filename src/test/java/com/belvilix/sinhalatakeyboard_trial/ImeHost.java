/*
 * Test helper that builds a focused activity holding one EditText and starts the service on it
 * through its InputMethod interface. It keeps the keyboard and candidate views found in the input
 * window. Presses are located with key, x and y, built as one- or two-pointer MotionEvents, and
 * passed to the keyboard view's dispatchTouchEvent, so any OnTouchListener on the view sees them
 * first. After each dispatch the main looper is idled, so posted work runs before the next step.
 * SinhalataKeyboard.currentMode is static and so is shared between hosts.
 */
package com.belvilix.sinhalatakeyboard_trial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Runs SinhalataKeyboard for an EditText as Android does, and presses its keys as a finger does:
 * a DOWN and an UP MotionEvent at the key's centre, dispatched to the keyboard view.
 */
final class ImeHost {
    /** Long enough for the service's long press (500 ms) and KeyboardView's. */
    static final long LONG_PRESS_MS = 700;

    final EditText editText;
    final SinhalataKeyboard service;
    final LatinKeyboardView keyboardView;
    final CandidateView candidateView;

    private ImeHost(EditText editText, SinhalataKeyboard service) {
        this.editText = editText;
        this.service = service;
        // The input views live in the service's own dialog window, so they are searched for from
        // that window's decor view.
        View window = service.getWindow().getWindow().getDecorView();
        keyboardView = find(window, LatinKeyboardView.class);
        candidateView = find(window, CandidateView.class);
    }

    static ImeHost start(int inputType, int imeOptions) {
        return start(activity -> {
            EditText editText = new EditText(activity);
            editText.setInputType(inputType);
            editText.setImeOptions(imeOptions);
            return editText;
        });
    }

    /** Starts the keyboard for the editor made in a focused activity's window. */
    static ImeHost start(Function<Activity, EditText> editor) {
        // setup takes the activity through create, start and resume, and windowFocusChanged(true)
        // gives it window focus, as a shown activity has.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        EditText editText = editor.apply(activity);
        activity.setContentView(editText);
        editText.requestFocus();
        SinhalataKeyboard service = Robolectric.buildService(SinhalataKeyboard.class).create().get();
        // The service is driven through its InputMethod interface in this order: attach a token,
        // start input, then show the window.
        InputMethod method = service.onCreateInputMethodInterface();
        method.attachToken(new Binder());
        EditorInfo info = new EditorInfo();
        // onCreateInputConnection fills info with the EditText's input type and IME options, and
        // that is how those values reach the service.
        method.startInput(editText.onCreateInputConnection(info), info);
        service.showWindow(true);
        idle();
        return new ImeHost(editText, service);
    }

    static ImeHost start() {
        return start(EditorInfo.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED);
    }

    String text() {
        return editText.getText().toString();
    }

    /**
     * Searches only the keyboard in use and returns the first key whose first code matches. A
     * missing key fails the test, with the current mode in the message.
     */
    Keyboard.Key key(int code) {
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == code)
                return key;
        }
        throw new AssertionError("no key " + code + " on " + SinhalataKeyboard.currentMode);
    }

    /**
     * The key's coordinates plus the view's padding give the key's centre in view coordinates, the
     * reverse of what TouchListener.keyAt does.
     */
    float x(Keyboard.Key key) {
        return keyboardView.getPaddingLeft() + key.x + key.width / 2f;
    }

    float y(Keyboard.Key key) {
        return keyboardView.getPaddingTop() + key.y + key.height / 2f;
    }

    /** Taps each character's key on the layout in use. */
    ImeHost type(String chars) {
        // Each char is used as a key code, so 'a' taps the key with code 97.
        for (char c : chars.toCharArray())
            tap(c);
        return this;
    }

    ImeHost tap(int code) {
        return press(code, 0);
    }

    ImeHost hold(int code) {
        return press(code, LONG_PRESS_MS);
    }

    ImeHost press(int code, long holdMs) {
        Keyboard.Key key = key(code);
        touch(MotionEvent.ACTION_DOWN, x(key), y(key));
        // A zero hold sends DOWN and UP back to back. Otherwise real time and looper time both
        // pass between them, so long-press handling can fire.
        if (holdMs > 0)
            waitFor(holdMs);
        touch(MotionEvent.ACTION_UP, x(key), y(key));
        return this;
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        dispatch(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Holds the first key while the second finger taps each of the others. */
    ImeHost chord(int held, int... codes) {
        // The held finger stays at pointer index 0 throughout. Each other key goes down and up as
        // pointer 1, and then the held finger lifts.
        Keyboard.Key first = key(held);
        touch(MotionEvent.ACTION_DOWN, x(first), y(first));
        for (int code : codes) {
            Keyboard.Key second = key(code);
            touch2(MotionEvent.ACTION_POINTER_DOWN, 1, first, second);
            touch2(MotionEvent.ACTION_POINTER_UP, 1, first, second);
        }
        touch(MotionEvent.ACTION_UP, x(first), y(first));
        return this;
    }

    /** Two-thumb typing: first down, second down, first up, second up. */
    ImeHost roll(int firstCode, int secondCode) {
        Keyboard.Key first = key(firstCode);
        Keyboard.Key second = key(secondCode);
        // After the first finger lifts at index 0, the last UP carries only pointer id 1, at the
        // second key's centre.
        touch(MotionEvent.ACTION_DOWN, x(first), y(first));
        touch2(MotionEvent.ACTION_POINTER_DOWN, 1, first, second);
        touch2(MotionEvent.ACTION_POINTER_UP, 0, first, second);
        MotionEvent.PointerProperties id = new MotionEvent.PointerProperties();
        id.id = 1;
        dispatch(obtain(MotionEvent.ACTION_UP, new MotionEvent.PointerProperties[] {id}, second));
        return this;
    }

    /** A quick horizontal or vertical stroke across the keyboard, in five steps. */
    ImeHost swipe(float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 4; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All five events share one down time and are stamped 10 ms apart. The position moves
            // a quarter of the way at each step, so a stroke from x 100 to 20 visits 100, 80, 60,
            // 40 and 20.
            MotionEvent event = MotionEvent.obtain(down, down + step * 10, action,
                    fromX + (toX - fromX) * step / 4, fromY + (toY - fromY) * step / 4, 0);
            keyboardView.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
        return this;
    }

    private void touch2(int action, int index, Keyboard.Key first, Keyboard.Key second) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // The pointer index is shifted into the action, so ACTION_POINTER_UP with index 0 means
        // the first finger lifts and index 1 means the second. The pointer ids are 0 and 1.
        dispatch(obtain(action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, first, second));
    }

    private MotionEvent obtain(int action, MotionEvent.PointerProperties[] ids, Keyboard.Key... keys) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[keys.length];
        for (int i = 0; i < keys.length; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x(keys[i]);
            coords[i].y = y(keys[i]);
        }
        long now = SystemClock.uptimeMillis();
        // One pointer per key, at its centre, with precision 1 and zero for meta state, button
        // state, device, edge flags, source and flags.
        return MotionEvent.obtain(now, now, action, keys.length, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void dispatch(MotionEvent event) {
        keyboardView.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** Lets real time (the service's clock and timer) and the main looper's clock both pass. */
    static void waitFor(long ms) {
        try {
            // System.currentTimeMillis, which TouchListener stamps into lastKeyTime, moves only
            // with a real sleep. idleFor then runs any delayed looper messages that fall due
            // within ms.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first and returns the first match in child order, or null when there is
        // none.
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A canvas that records the text drawn on it, and where. */
    static class TextCanvas extends Canvas {
        final List<String> texts = new ArrayList<String>();
        final List<Float> xs = new ArrayList<Float>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            xs.add(x);
        }
    }
}
