/*
 * Overlays a three-by-three grid: when enabled it draws two vertical and two horizontal 1px white
 * lines at one and two thirds of the view's width and height, and draws nothing when disabled.
 */
package com.zaldezo.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class GridLinesView extends View {
    private Paint paint;
    private Path path;
    /**
     * Starts false, so no grid appears until setShowGirdLine(true).
     */
    private boolean isShowGirdLine=false;

    public GridLinesView(Context context) {
        super(context);
        init(context, null);
    }

    public GridLinesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GridLinesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShowGirdLine) {
            // Integer division: a 1000px width puts the lines at x=333 and x=666. The path is
            // rebuilt on each draw, at the current size.
            path.reset();
            path.moveTo(this.getWidth() / 3, 0);
            path.lineTo(this.getWidth() / 3, this.getHeight());

            path.moveTo(this.getWidth() * 2 / 3, 0);
            path.lineTo(this.getWidth() * 2 / 3, this.getHeight());

            path.moveTo(0, this.getHeight() / 3);
            path.lineTo(this.getWidth(), this.getHeight() / 3);

            path.moveTo(0, this.getHeight() * 2 / 3);
            path.lineTo(this.getWidth(), this.getHeight() * 2 / 3);
            canvas.drawPath(path, paint);
        }
    }

    public boolean isShowGirdLine() {
        return isShowGirdLine;
    }

    /**
     * invalidate makes the toggle show on the next frame without any other call.
     */
    public void setShowGirdLine(boolean showGirdLine) {
        isShowGirdLine = showGirdLine;
        invalidate();
    }
}
