/*
 * Draws a full-width translucent track, a filled part from the left edge whose width is percentage
 * (0 to 100) of the view's width, and any text placed at the end of the fill. setmPercentage
 * either sets the value at once or runs a linear ValueAnimator from the current value, redrawing
 * on each frame. Only one animator runs at a time, since each call cancels the previous one.
 */
package com.zaldezo.photoeditor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zaldezo.photoeditor.R;

/**
 * A horizontal line as thick as the view that fills from the left to a percentage over a given
 * time. The default and value texts, when not empty, are drawn joined at the end of the fill.
 */
public class ProgressLine extends View {
    private Paint trackPaint;
    private Paint fillPaint;
    private Paint textPaint;
    /**
     * Kept in percent units as a float, because the animator writes values between whole percents.
     */
    private float percentage = 0;
    private String mDefText = "";
    private String mValueText = "";
    private ValueAnimator animator;

    public ProgressLine(Context context) {
        super(context);
        init(context);
    }

    public ProgressLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(0x55FFFFFF);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.colorBtnSelected));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Animates the fill from where it is now to percent over durationMillis; (0, 0) empties it at
     * once and stops a running fill.
     */
    public void setmPercentage(int percent, int durationMillis) {
        if (animator != null) {
            // A cancelled animator leaves percentage where it stopped, and the new fill starts
            // from that point.
            animator.cancel();
        }
        // A zero duration sets any percent at once, not only 0.
        if (durationMillis == 0) {
            percentage = percent;
            invalidate();
            return;
        }
        // Starts from the current value, so a fill that is interrupted continues without a jump.
        animator = ValueAnimator.ofFloat(percentage, percent);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                percentage = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setmDefText(String mDefText) {
        this.mDefText = mDefText;
        invalidate();
    }

    public void setmValueText(String mValueText) {
        this.mValueText = mValueText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a width of 400 and percentage 25 put the end of the fill at 100.
        float end = getWidth() * percentage / 100f;
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        canvas.drawRect(0, 0, end, getHeight(), fillPaint);
        String text = mDefText + mValueText;
        if (!text.isEmpty()) {
            // The text starts at the end of the fill but is pulled back so it ends at the right
            // edge; a 60 px text with the fill ending at 380 in a 400 px view starts at 340.
            float x = Math.min(end, getWidth() - textPaint.measureText(text));
            // Math.max keeps text wider than the view starting at 0, and the baseline sits above
            // the bottom by the descent so the descenders stay inside the view.
            canvas.drawText(text, Math.max(0, x), getHeight() - textPaint.descent(), textPaint);
        }
    }
}
