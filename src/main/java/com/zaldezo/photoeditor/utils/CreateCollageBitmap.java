/*
 * Composes several bitmaps into one w by h ARGB_8888 image laid out on a grid chosen by type, then
 * optionally draws a white frame and divider lines. Each tile is drawn at its own size at the
 * top-left corner of its cell with no scaling, so callers must supply bitmaps already sized to
 * their cells. Types 1 and 2 split the image into halves, types 3 and 4 into thirds, type 5 into a
 * 2x2 grid and type 6 into a 3x2 grid.
 */
package com.zaldezo.photoeditor.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

public class CreateCollageBitmap {
    /**
     * The list must hold at least as many bitmaps as the type has cells (2, 2, 3, 3, 4 or 6), and
     * extra bitmaps are ignored. Any other type leaves the canvas transparent, with at most the
     * outer frame drawn.
     */
    public static Bitmap createBitmap(ArrayList<Bitmap> array, int type, int w, int h, boolean boder) {
        Path path = new Path();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // The 40 px frame stroke is centred on the bitmap edge, so only its inner 20 px lands
        // inside the image, matching the 20 px dividers.
        paint.setStrokeWidth(40);
        Paint paintB = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintB.setColor(Color.WHITE);
        paintB.setStyle(Paint.Style.STROKE);
        paintB.setStrokeWidth(20);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        switch (type) {
            case 1:
                canvas.drawBitmap(array.get(0), 0, 0, null);
                // Cell offsets use integer division, so for h = 601 the second tile starts at y =
                // 300.
                canvas.drawBitmap(array.get(1), 0, h / 2, null);
                break;
            case 2:
                canvas.drawBitmap(array.get(0), 0, 0, null);
                canvas.drawBitmap(array.get(1), w / 2, 0, null);
                break;
            case 3:
                canvas.drawBitmap(array.get(0), 0, 0, null);
                canvas.drawBitmap(array.get(1), 0, h / 3, null);
                // Multiplying before dividing keeps the offset exact: for h = 200 it gives 400 / 3
                // = 133, while 2 * (200 / 3) would give 132.
                canvas.drawBitmap(array.get(2), 0, h * 2 / 3, null);
                break;
            case 4:
                canvas.drawBitmap(array.get(0), 0, 0, null);
                canvas.drawBitmap(array.get(1), w / 3, 0, null);
                canvas.drawBitmap(array.get(2), w * 2 / 3, 0, null);
                break;
            case 5:
                canvas.drawBitmap(array.get(0), 0, 0, null);
                canvas.drawBitmap(array.get(1), w / 2, 0, null);
                canvas.drawBitmap(array.get(2), 0, h/2, null);
                canvas.drawBitmap(array.get(3), w / 2, h / 2, null);
                break;
            case 6:
                // With w = 900 and h = 600, type 6 places tiles at x = 0, 300, 600 on rows y = 0
                // and 300.
                canvas.drawBitmap(array.get(0), 0, 0, null);
                canvas.drawBitmap(array.get(1), w / 3, 0, null);
                canvas.drawBitmap(array.get(2), w * 2 / 3, 0, null);
                canvas.drawBitmap(array.get(3), 0, h / 2, null);
                canvas.drawBitmap(array.get(4), w / 3, h / 2, null);
                canvas.drawBitmap(array.get(5), w * 2 / 3, h / 2, null);
                break;
        }
        if (boder) {
            path.moveTo(0, 0);
            path.lineTo(w, 0);
            path.lineTo(w, h);
            path.lineTo(0, h);
            path.lineTo(0, 0);
            path.close();
            // The clip covers the whole bitmap, so it does not trim any of the drawing that
            // follows.
            canvas.clipPath(path);
            canvas.drawPath(path, paint);
            switch (type) {
                case 1:
                    canvas.drawLine(0, h / 2, w, h / 2, paintB);
                    break;
                case 2:
                    canvas.drawLine(w / 2, 0, w / 2, h, paintB);
                    break;
                case 3:
                    canvas.drawLine(0, h / 3, w, h / 3, paintB);
                    canvas.drawLine(0, h * 2 / 3, w, h * 2 / 3, paintB);
                    break;
                case 4:
                    canvas.drawLine(w / 3, 0, w / 3, h, paintB);
                    canvas.drawLine(w * 2 / 3, 0, w * 2 / 3, h, paintB);
                    break;
                case 5:
                    canvas.drawLine(0, h / 2, w, h / 2, paintB);
                    canvas.drawLine(w / 2, 0, w / 2, h, paintB);
                    break;
                case 6:
                    canvas.drawLine(0, h / 2, w, h / 2, paintB);
                    canvas.drawLine(w / 3, 0, w / 3, h, paintB);
                    canvas.drawLine(w * 2 / 3, 0, w * 2 / 3, h, paintB);
                    break;
            }
        }

        return bitmap;
    }


}
