/*
 * Draws one bitmap through a matrix that maps bitmap pixels to view coordinates. place sets that
 * matrix once, when both a bitmap and a size exist; after that only drags change it, by adding
 * translations. A touch-down on the delete handle in edit mode arms a delete, which fires on
 * touch-up only if the finger is still on the handle. A touch-down on the bitmap first raises the
 * sticker through onTop, calls onEdit if it was not already in edit mode, and then starts a drag.
 * The listener is called without a null check, so it must be set before the sticker can be
 * touched.
 */
package com.zaldezo.photoeditor.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * One image sticker in a layer as large as the preview. The bitmap starts centred at half the
 * layer's width and is moved by dragging. In edit mode a frame and a delete handle (top-left
 * corner) are drawn around it. Touches outside the bitmap (and its handle) are not consumed, so
 * the views below still get them.
 */
public class StickerView extends View {
    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    /**
     * Stops onSizeChanged from re-centring a sticker that is already placed, so a drag survives a
     * resize; setBitmap clears it.
     */
    private boolean isPlaced = false;
    private boolean isInEdit = false;
    private OperationListener operationListener;

    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float handleRadius;

    /**
     * On-screen bounds of the bitmap, recomputed from the matrix while drawing in edit mode and on
     * every touch-down.
     */
    private RectF bitmapRect = new RectF();
    private float lastX, lastY;
    private boolean isDragging = false;
    /**
     * Set by a touch-down on the handle; it blocks dragging for that gesture and is cleared on up
     * or cancel.
     */
    private boolean isDeleteDown = false;

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // The handle is 12 dp in radius, so its size on screen is the same at every density.
        handleRadius = 12 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        handlePaint.setColor(Color.WHITE);
        crossPaint.setColor(Color.BLACK);
        crossPaint.setStrokeWidth(2 * density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        isPlaced = false;
        place();
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public boolean isInEdit() {
        return isInEdit;
    }

    public void setInEdit(boolean inEdit) {
        isInEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /**
     * Scales the bitmap to half the layer's width and centres it, once the layer has a size.
     */
    private void place() {
        // Before layout the width is 0, so placing waits for onSizeChanged.
        if (isPlaced || bitmap == null || getWidth() == 0) {
            return;
        }
        // Example: a 1080 px layer and a 200 px bitmap give scale 540 / 200 = 2.7, so the bitmap
        // is drawn 540 px wide with its left edge at (1080 - 540) / 2 = 270.
        float scale = getWidth() / 2f / bitmap.getWidth();
        matrix.reset();
        matrix.postScale(scale, scale);
        // Vertical centring uses the scaled height, so a tall bitmap can extend past the top and
        // bottom of the layer.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        isPlaced = true;
    }

    private void updateBitmapRect() {
        bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The matrix only scales and translates, so the mapped rectangle is exactly the drawn
        // area.
        matrix.mapRect(bitmapRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (isInEdit) {
            updateBitmapRect();
            canvas.drawRect(bitmapRect, framePaint);
            // The handle is centred on the bitmap's top-left corner, so three quarters of its
            // circle lie outside the bitmap.
            float cx = bitmapRect.left;
            float cy = bitmapRect.top;
            float arm = handleRadius / 2;
            canvas.drawCircle(cx, cy, handleRadius, handlePaint);
            canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, crossPaint);
            canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, crossPaint);
        }
    }

    private boolean isOnDeleteHandle(float x, float y) {
        float dx = x - bitmapRect.left;
        float dy = y - bitmapRect.top;
        // The handle reacts a little beyond its drawn circle so it is easy to hit.
        float reach = handleRadius * 1.5f;
        // Squared distances avoid a square root. Example at density 2: reach is 36 px, so a touch
        // 30 px right and 20 px below the corner gives 900 + 400 = 1300 > 1296 and misses.
        return dx * dx + dy * dy <= reach * reach;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The matrix may have moved since the last draw, and onDraw only refreshes the
                // rect in edit mode.
                updateBitmapRect();
                // The handle is tested before the bounds because most of it lies outside the
                // bitmap.
                if (isInEdit && isOnDeleteHandle(x, y)) {
                    isDeleteDown = true;
                    return true;
                }
                if (!bitmapRect.contains(x, y)) {
                    // Declining the down passes the touch to the views below, and the rest of this
                    // gesture is not delivered here.
                    return false;
                }
                // onTop runs before onEdit, so the sticker is raised before edit mode is handed to
                // it.
                operationListener.onTop(this);
                if (!isInEdit) {
                    operationListener.onEdit(this);
                }
                isDragging = true;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    // The translation is applied after the existing mapping, in view pixels, so
                    // the bitmap moves exactly as far as the finger.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                // Moves are consumed even when not dragging, for example while the delete is
                // armed.
                return true;
            case MotionEvent.ACTION_UP:
                // Sliding off the handle before lifting the finger cancels the delete.
                if (isDeleteDown && isOnDeleteHandle(x, y)) {
                    operationListener.onDeleteClick();
                }
                isDeleteDown = false;
                isDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                isDeleteDown = false;
                isDragging = false;
                return true;
        }
        // Other actions, such as a second finger going down, are consumed and ignored.
        return true;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
