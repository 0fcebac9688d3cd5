/*
 * Draws STEPS dots joined by a line, with a larger white dot on the current step, and picks a step
 * from where a touch ends. Drawing and touch share one grid of equal slots. setInitialIndex moves
 * the mark without calling the listener, while a released touch moves it and calls onSlide.
 */
package com.zaldezo.photoeditor.view.rangesliderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider of STEPS discrete steps laid out evenly across the width; each step owns an equal
 * slot, and a touch released in a slot selects that step and reports it.
 */
public class RangeSliderView extends View {
    private static final int STEPS = 6;
    private int currentIndex = 0;
    private OnSlideListener listener;
    private Paint linePaint, dotPaint, selectedPaint;

    public RangeSliderView(Context context) {
        this(context, null);
    }

    public RangeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2 * density);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.LTGRAY);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(Color.WHITE);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    public void setInitialIndex(int index) {
        currentIndex = index;
        invalidate();
    }

    private float stepX(int index) {
        // Centre of the slot for index: with width 600, step 0 is at 50 and step 5 at 550.
        return getWidth() * (2 * index + 1) / (2f * STEPS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        // A dot's radius is a quarter of a slot, or a sixth of the height if that is smaller; the
        // selected dot doubles it.
        float r = Math.min(getHeight() / 6f, getWidth() / (4f * STEPS));
        canvas.drawLine(stepX(0), cy, stepX(STEPS - 1), cy, linePaint);
        for (int i = 0; i < STEPS; i++) {
            canvas.drawCircle(stepX(i), cy, r, dotPaint);
        }
        canvas.drawCircle(stepX(currentIndex), cy, r * 2, selectedPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Inverse of stepX: x 130 on width 600 gives 1.3, truncated to step 1. Truncation goes
            // toward zero, so x just left of the view still gives 0, while x at the right edge
            // gives STEPS and is dropped.
            int index = (int) (event.getX() * STEPS / getWidth());
            if (index >= 0 && index < STEPS) {
                currentIndex = index;
                invalidate();
                listener.onSlide(index);
            }
        }
        // Returning true on ACTION_DOWN is what makes the later ACTION_UP reach this view.
        return true;
    }

    public interface OnSlideListener {
        void onSlide(int index);
    }
}
