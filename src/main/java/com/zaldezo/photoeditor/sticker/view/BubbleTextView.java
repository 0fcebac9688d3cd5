package com.zaldezo.photoeditor.sticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * A text sticker: its text, framed while it is in edit mode. MainActivity only switches edit
 * mode off when another sticker takes it.
 */
public class BubbleTextView extends TextView {
    private boolean isInEdit = false;
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleTextView(Context context) {
        super(context);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setInEdit(boolean inEdit) {
        isInEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEdit) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        }
    }
}
