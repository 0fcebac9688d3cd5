/*
 * Keeps three vertex grids of the same size in bitmap pixels: orig is the plain grid, base holds
 * the warp that has been kept, and verts is what is drawn. A reset fills orig and copies it into
 * base and verts. warpMui always rebuilds verts from base, so successive strengths replace each
 * other. Touching the view and flipping copy verts into base, which keeps the current shape as the
 * new starting point. onDraw stretches bitmap coordinates to the view, and touch points are mapped
 * back by the inverse ratio.
 */
package com.zaldezo.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap through a mesh (Canvas.drawBitmapMesh), stretched to the view. The mesh can be
 * warped around a movable point (pinch or swell) and flipped. Moving the point keeps the warp
 * made so far as the base that the next warpMui strength applies to.
 */
public class MeshView extends ImageView {
    /**
     * 40 cells per side give 41 x 41 = 1681 vertices, stored as x, y pairs in 3362 floats.
     */
    private static final int MESH = 40;
    private static final int COUNT = (MESH + 1) * (MESH + 1);
    private Bitmap bitmap;
    /**
     * Rewritten only when setImageBitmapToView is called with reset true.
     */
    private float[] orig = new float[COUNT * 2];
    private float[] base = new float[COUNT * 2];
    private float[] verts = new float[COUNT * 2];
    private float pointX, pointY;
    private boolean showing;
    private onMove onMove;
    private Paint pointPaint;

    public MeshView(Context context) {
        this(context, null);
    }

    public MeshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnMove(onMove onMove) {
        this.onMove = onMove;
    }

    /**
     * reset true lays a fresh mesh over the bitmap with the point at its centre; false keeps the
     * current warp.
     */
    public void setImageBitmapToView(Bitmap bitmap, boolean reset) {
        this.bitmap = bitmap;
        if (reset) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int i = 0;
            for (int y = 0; y <= MESH; y++) {
                for (int x = 0; x <= MESH; x++) {
                    // The cast comes before the multiply, so there is no integer division; for w =
                    // 800 the column x = 10 sits at 200.
                    orig[i++] = (float) x * w / MESH;
                    orig[i++] = (float) y * h / MESH;
                }
            }
            pointX = w / 2f;
            pointY = h / 2f;
            // Copies the fresh grid into base and verts and redraws.
            reloadWarp();
        } else {
            // Keeps verts, base and the point unchanged; they stay in the pixel coordinates of the
            // grid that was last reset.
            invalidate();
        }
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        invalidate();
    }

    public boolean getShowing() {
        return showing;
    }

    /**
     * Warps the base mesh around the point: below 0 pinches, above 0 swells, 0 is the base.
     */
    public void warpMui(int strength) {
        // Only vertices within a third of the shorter side of the point move.
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 3f;
        float a = strength / 20f;
        for (int i = 0; i < COUNT * 2; i += 2) {
            float dx = base[i] - pointX;
            float dy = base[i + 1] - pointY;
            float d = (float) Math.sqrt(dx * dx + dy * dy);
            // The scale fades from 1 + a at the point to 1 at the radius. Example: strength 10
            // gives a = 0.5, so a vertex halfway to the radius moves to 1.25 times its distance;
            // strength -20 gives a = -1, which pulls vertices near the point almost onto it.
            float f = d < radius ? 1 + a * (1 - d / radius) : 1;
            verts[i] = pointX + dx * f;
            verts[i + 1] = pointY + dy * f;
        }
        invalidate();
    }

    /**
     * 1 flips the picture vertically, 0 horizontally.
     */
    public void setWarp(int flip) {
        for (int i = 0; i < COUNT * 2; i += 2) {
            if (flip == 1) {
                // Mirrors about the bitmap's height, or its width below, so the grid stays inside
                // the same bounds; the point is not mirrored.
                verts[i + 1] = bitmap.getHeight() - verts[i + 1];
            } else {
                verts[i] = bitmap.getWidth() - verts[i];
            }
        }
        // Keeping the flipped grid in base lets the next warpMui start from the flipped picture.
        System.arraycopy(verts, 0, base, 0, verts.length);
        invalidate();
    }

    /**
     * Drops every warp and flip.
     */
    public void reloadWarp() {
        System.arraycopy(orig, 0, base, 0, orig.length);
        System.arraycopy(orig, 0, verts, 0, orig.length);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        // The two scales are independent, so the bitmap fills the view without keeping its aspect
        // ratio.
        float sx = (float) getWidth() / bitmap.getWidth();
        float sy = (float) getHeight() / bitmap.getHeight();
        canvas.save();
        canvas.scale(sx, sy);
        canvas.drawBitmapMesh(bitmap, MESH, MESH, verts, 0, null, 0, null);
        canvas.restore();
        if (showing) {
            // The point is kept in bitmap pixels, so it is scaled to view coordinates to draw the
            // circle.
            canvas.drawCircle(pointX * sx, pointY * sy, 12 * getResources().getDisplayMetrics().density, pointPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!showing || bitmap == null) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Inverse of the draw scale: view coordinates back to bitmap pixels.
            pointX = event.getX() * bitmap.getWidth() / getWidth();
            pointY = event.getY() * bitmap.getHeight() / getHeight();
            // Keeps the warp shown so far as base, so a strength applied around the new point
            // builds on it rather than replacing it.
            System.arraycopy(verts, 0, base, 0, verts.length);
            invalidate();
            onMove.onMeshViewChangeLocation();
        }
        // While the point is shown, every touch is consumed.
        return true;
    }

    public interface onMove {
        void onMeshViewChangeLocation();
    }
}
