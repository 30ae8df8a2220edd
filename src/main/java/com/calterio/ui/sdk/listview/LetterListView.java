/*
 * Draws its letters in equal slices of the view's height and turns the y position of each touch
 * into a slice index. choose holds the highlighted index, -1 for none, and both drawing and touch
 * handling use it. The listener is called only when the index changes. Lifting or cancelling the
 * touch clears the highlight without a call. updateLetterList replaces the letters and clears the
 * highlight.
 */
package com.calterio.ui.sdk.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calterio.base.sdk.utils.DPIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical index bar of letters: touching or sliding over it reports the letter under the finger
 * and its index, once per change of letter.
 */
public class LetterListView extends View {

    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private int choose = -1;

    public LetterListView(Context context) {
        this(context, null);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(DPIUtil.dip2px(11));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void updateLetterList(List<String> letterList) {
        letters.clear();
        if (letterList != null) {
            letters.addAll(letterList);
        }
        choose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float itemHeight = getHeight() / (float) letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? 0xff30a2f3 : Color.GRAY);
            // Centres the text in its slice: ascent is negative, so subtracting ascent and descent
            // adds the text's height before halving.
            float y = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(letters.get(i).toUpperCase(), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters or no height there is no slice to map to; returning false leaves the
        // touch to other views.
        if (letters.isEmpty() || getHeight() == 0) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            return true;
        }
        // Example: 26 letters on a 520px view and a touch at y=105 give 105/520*26 = 5.25, so
        // index 5.
        int index = (int) (event.getY() / getHeight() * letters.size());
        // Sliding above or below the view gives an index out of range, so it is clamped to the
        // first or last letter.
        index = Math.max(0, Math.min(index, letters.size() - 1));
        if (index != choose) {
            choose = index;
            invalidate();
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters.get(index), index);
            }
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s, int index);
    }
}
