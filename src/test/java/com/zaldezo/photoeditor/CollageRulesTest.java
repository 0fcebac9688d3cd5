package com.zaldezo.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.zaldezo.photoeditor.utils.CreateCollageBitmap;
import com.zaldezo.photoeditor.view.CollageCoverView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The collage rules the collage shot rests on: the composed grids and the preview's uncovered rectangle. */
@RunWith(RobolectricTestRunner.class)
public class CollageRulesTest {
    /** Columns and rows of collage layouts 1 to 6. */
    private static final int[][] GRID = {{1, 2}, {2, 1}, {1, 3}, {3, 1}, {2, 2}, {3, 2}};

    @Test
    public void createBitmap_putsShotsInReadingOrderAndDrawsBorderOnlyWhenAsked() {
        int w = 360;
        int h = 480;
        for (int type = 1; type <= 6; type++) {
            int cols = GRID[type - 1][0];
            int rows = GRID[type - 1][1];
            ArrayList<Bitmap> shots = new ArrayList<>();
            for (int i = 0; i < cols * rows; i++) {
                Bitmap shot = Bitmap.createBitmap(w / cols, h / rows, Bitmap.Config.ARGB_8888);
                shot.eraseColor(0xFF000000 + (i + 1) * 0x203040);
                shots.add(shot);
            }
            for (boolean border : new boolean[]{false, true}) {
                Bitmap out = CreateCollageBitmap.createBitmap(shots, type, w, h, border);
                String at = "type " + type + " border " + border;
                for (int i = 0; i < shots.size(); i++) {
                    int x = (i % cols) * w / cols + w / cols / 2;
                    int y = (i / cols) * h / rows + h / rows / 2;
                    assertEquals(at, 0xFF000000 + (i + 1) * 0x203040, out.getPixel(x, y));
                }
                // The frame is 20 px wide; dividers lie on the cell edges.
                assertEquals(at, border, out.getPixel(5, h / rows / 2) == Color.WHITE);
                assertEquals(at, border, out.getPixel(w - 5, h - 5) == Color.WHITE);
                assertEquals(at, 0xFF203040, out.getPixel(25, h / rows / 2));
                for (int c = 1; c < cols; c++) {
                    assertEquals(at, border, out.getPixel(w * c / cols, h / rows / 2) == Color.WHITE);
                }
                for (int r = 1; r < rows; r++) {
                    assertEquals(at, border, out.getPixel(w / cols / 2, h * r / rows) == Color.WHITE);
                }
            }
        }
    }

    @Test
    public void coverView_leavesCellShapedRectangleForEachLayoutShapeAndTurn() {
        int w = 1080;
        int h = 1440;
        CollageCoverView view = new CollageCoverView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, w, h);
        for (int degrees : new int[]{0, 90}) {
            boolean turned = degrees == 90;
            for (boolean square : new boolean[]{false, true}) {
                for (int position = 0; position <= 6; position++) {
                    view.setDgrees(degrees);
                    view.setCollageCover(square, position);
                    Bitmap drawn = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(drawn));
                    String at = "degrees " + degrees + " square " + square + " layout " + position;
                    // Single shots keep the whole frame or its square; a collage shot is shaped as
                    // one cell of the collage, which is w wide and w or 4w/3 high.
                    double cell = position == 0 ? (square ? 1 : turned ? 4 / 3.0 : 0.75)
                            : (double) w / GRID[position - 1][0] / ((square ? w : h) / GRID[position - 1][1]);
                    int left = view.getLeftM();
                    int top = view.getTopM();
                    int right = left + view.getWidthM();
                    int bottom = top + view.getHeightM();
                    assertEquals(at, cell, (double) view.getWidthM() / view.getHeightM(), cell / 100);
                    // Measured in the camera frame: w x h upright, h x w turned.
                    int frameW = turned ? h : w;
                    int frameH = turned ? w : h;
                    assertTrue(at, left >= 0 && top >= 0 && right <= frameW && bottom <= frameH);
                    int cx = (left + right) / 2;
                    int cy = (top + bottom) / 2;
                    // Clear up to each edge of the rectangle, painted right past it.
                    assertEquals(at, false, covered(drawn, turned, cx, cy) || covered(drawn, turned, left, cy)
                            || covered(drawn, turned, right - 1, cy) || covered(drawn, turned, cx, top)
                            || covered(drawn, turned, cx, bottom - 1));
                    assertEquals(at, left > 0, covered(drawn, turned, left - 1, cy));
                    assertEquals(at, top > 0, covered(drawn, turned, cx, top - 1));
                    assertEquals(at, right < frameW, covered(drawn, turned, right, cy));
                    assertEquals(at, bottom < frameH, covered(drawn, turned, cx, bottom));
                }
            }
        }
    }

    /** Whether the cover paints the frame's point (x, y); a turned frame lies across the upright view. */
    private static boolean covered(Bitmap drawn, boolean turned, int x, int y) {
        int px = turned ? y : x;
        int py = turned ? x : y;
        return px >= 0 && py >= 0 && px < drawn.getWidth() && py < drawn.getHeight()
                && Color.alpha(drawn.getPixel(px, py)) != 0;
    }
}
