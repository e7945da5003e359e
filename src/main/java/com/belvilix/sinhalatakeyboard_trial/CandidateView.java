/*
 * Holds a copy of the suggestion words and draws each one in a slot as wide as the word plus
 * PADDING on both sides. It turns a tap's x back into a slot index with the same slotWidth sums,
 * so what is drawn and what is hit always line up. setService must be called before the first tap,
 * since the picked index goes straight to the service.
 */
package com.belvilix.sinhalatakeyboard_trial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidate strip: the suggested words in one row, left to right. A tap on a word picks it
 * through the service.
 */
public class CandidateView extends View {
    private static final int PADDING = 12;

    private SinhalataKeyboard service;
    private final List<String> suggestions = new ArrayList<String>();
    private final Paint paint = new Paint();
    private final int stripHeight;

    public CandidateView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        stripHeight = (int) (40 * density);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextSize(18 * density);
        setBackgroundColor(Color.rgb(230, 230, 230));
    }

    public void setService(SinhalataKeyboard service) {
        this.service = service;
    }

    public void setSuggestions(List<String> suggestions, boolean completions, boolean typedWordValid) {
        this.suggestions.clear();
        // A null list leaves the strip empty. Otherwise the words are copied, so the caller may
        // change its own list afterwards without touching the strip.
        if (suggestions != null)
            this.suggestions.addAll(suggestions);
        invalidate();
    }

    public List<String> getSuggestions() {
        return suggestions;
    }

    public String getSuggestion(int index) {
        return suggestions.get(index);
    }

    public void clear() {
        suggestions.clear();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), stripHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative, so this centres the text's height in the strip: a 40 px strip with
        // ascent -15 and descent 4 gets a baseline of (40 + 15 - 4) / 2 = 25.5.
        float baseline = (stripHeight - paint.ascent() - paint.descent()) / 2;
        float x = 0;
        for (String word : suggestions) {
            canvas.drawText(word, x + PADDING, baseline, paint);
            x += slotWidth(word);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float right = 0;
            // With slots 64 and 84 px wide, a tap at x = 70 passes the first right edge (64) but
            // not the second (148), so index 1 is picked. A tap right of the last slot picks
            // nothing.
            for (int i = 0; i < suggestions.size(); i++) {
                right += slotWidth(suggestions.get(i));
                if (event.getX() < right) {
                    service.pickSuggestion(i);
                    break;
                }
            }
        }
        return true;
    }

    private float slotWidth(String word) {
        return paint.measureText(word) + 2 * PADDING;
    }
}
