/*
 * Paints two solid strips of a resource color over the view, on opposite edges, so that only a
 * central window stays uncovered, and records that window for callers. onDraw reads the current
 * size and dispatches on isSquare to square or rectangle, which switch on positionCollage (0 to 6)
 * and, within each case, on isXoay. Each drawing branch builds a strip with createBitmapCover,
 * turns it with rotateBitMap in most isXoay branches, draws it at two offsets and stores the
 * window in leftM, topM, widthM and heightM. setCollageCover and setDgrees change the layout and
 * request a redraw; the getters return values from the most recent draw, so they read zero before
 * the first one.
 */
package com.zaldezo.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zaldezo.photoeditor.R;

public class CollageCoverView extends View {
    /**
     * Rebuilt on every draw by whichever branch runs; the same bitmap is drawn twice to form both
     * strips.
     */
    private Bitmap bmCover;
    private boolean isSquare = false;
    private int positionCollage = 0;
    /**
     * Only h has an initializer; both are overwritten with the view's size at the start of every
     * onDraw.
     */
    private int w, h = 0;
    private int top2 = 0;
    /**
     * True only after setDgrees with 90 or 270; selects the branches that lay the strips out for a
     * quarter-turned image.
     */
    private boolean isXoay = false;
    private int dgrees = 0;
    /**
     * Canvas offsets of the two strips; the first strip sits at the origin in every branch that
     * sets these.
     */
    private int left1, left2, top1;
    /**
     * The uncovered window reported by the four getters; in the isXoay branches widthM and heightM
     * are taken from h and from the turned strip's sizes rather than from w and h directly, as the
     * example in square case 1 shows.
     */
    private int leftM, topM, widthM, heightM;

    public CollageCoverView(Context context) {
        super(context);
    }

    public CollageCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollageCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is re-read on every draw so the strips and the window follow layout changes;
        // nothing is cached between draws.
        w = this.getWidth();
        h = this.getHeight();
        // isSquare starts false, so the rectangle layouts are used until setCollageCover says
        // otherwise.
        if (!isSquare) {
            rectangle(canvas);
        } else {
            square(canvas);
        }
    }

    /**
     * Without isXoay, cases 0, 1, 3 and 5 place bands at top and bottom and cases 2, 4 and 6 at
     * left and right; the isXoay branches of 1 and 3 turn to left and right, those of 2, 4 and 6
     * to top and bottom. Any positionCollage outside 0 to 6 draws nothing and leaves the window
     * from the previous draw.
     */
    private void square(Canvas canvas) {
        switch (positionCollage) {
            case 0:
                if (isXoay) {
                    // Example: w=1000, h=1400 gives a 1000×200 strip drawn at y=0 and y=1200; this
                    // isXoay branch does not turn the strip.
                    bmCover = createBitmapCover(w, (h - w) / 2);
                    canvas.drawBitmap(bmCover, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
                    canvas.drawBitmap(bmCover, 0, h - (h - w) / 2, new Paint(Paint.ANTI_ALIAS_FLAG));
                    leftM = (h - w) / 2;
                    topM = 0;
                    widthM = w;
                    heightM = w;
                } else {
                    bmCover = createBitmapCover(w, (h - w) / 2);
                    canvas.drawBitmap(bmCover, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
                    canvas.drawBitmap(bmCover, 0, h - (h - w) / 2, new Paint(Paint.ANTI_ALIAS_FLAG));
                    leftM = 0;
                    // In the same example the window starts at y=200 with height 1400-400=1000, a
                    // w by w square.
                    topM = (h - w) / 2;
                    widthM = w;
                    heightM = h - 2 * topM;
                }
                break;
            case 1:
                if (isXoay) {
                    // Example: h=1440, w=1000 gives lengthCut=720; the strip is built 1440×140,
                    // becomes 140×1440 after the quarter turn and is drawn at x=0 and
                    // x=1000-140=860.
                    int lengthCut = (h * 720) / 1440;
                    bmCover = createBitmapCover(h, (w - lengthCut) / 2);
                    bmCover = rotateBitMap(bmCover);
                    left1 = 0;
                    top1 = 0;
                    left2 = w - (w - lengthCut) / 2;
                    top2 = 0;

                    leftM = 0;
                    // After the turn the strip's width is its thickness, so in the example
                    // topM=140, widthM=1440 and heightM=1000-280=720, the gap between the two
                    // strips.
                    topM = bmCover.getWidth();
                    widthM = bmCover.getHeight();
                    heightM=w - 2*bmCover.getWidth();
                } else {
                    // Example: w=1000, h=1400 gives length=200 and a 1000×450 strip drawn at y=0
                    // and y=1400-200-250=950, leaving topM=450 and heightM=500.
                    int length = (h - w) / 2;
                    left1 = 0;
                    top1 = 0;
                    left2 = 0;
                    top2 = h - length - (w / 4);
                    bmCover = createBitmapCover(w, length + w / 4);
                    leftM = 0;
                    topM = bmCover.getHeight();
                    widthM = w;
                    heightM = h - 2 * topM;
                }
                canvas.drawBitmap(bmCover, left1, top1, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(bmCover, left2, top2, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
            case 2:
                if (isXoay) {
                    // lengthCut is half of w; with w=1000 and h=1400 it is 500, the strip is built
                    // 450×1000, turned to 1000×450 and drawn at y=0 and y=1400-450=950.
                    int lengthCut = (w * 960) / 1920;
                    bmCover = createBitmapCover((h - lengthCut) / 2, w);
                    bmCover = rotateBitMap(bmCover);
                    left1 = 0;
                    top1 = 0;
                    left2 = 0;
                    top2 = h - (h - lengthCut) / 2;
                    // leftM takes the strip's thickness, which is its height after the turn,
                    // widthM is the gap 1400-900=500 in the example, and heightM is w.
                    leftM = bmCover.getHeight();
                    topM = 0;
                    widthM = h - 2* leftM;
                    heightM = w;
                } else {
                    left1 = 0;
                    top1 = 0;
                    // Example: w=600 gives 100px strips at x=0 and x=500, so the window runs from
                    // x=100 with widthM=400.
                    left2 = w * 5 / 6;
                    top2 = 0;
                    bmCover = createBitmapCover(w / 6, h);
                    leftM = bmCover.getWidth();
                    topM = 0;
                    widthM = w - 2*leftM;
                    heightM = h;
                }
                canvas.drawBitmap(bmCover, left1, top1, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(bmCover, left2, top2, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
            case 3:
                if (isXoay) {
                    // lengthCut is one third of h; h=1440 gives 480.
                    int lengthCut = (h * 480) / 1440;
                    bmCover = createBitmapCover(h, (w - lengthCut) / 2);
                    bmCover = rotateBitMap(bmCover);
                    left1 = 0;
                    top1 = 0;
                    left2 = w - (w - lengthCut) / 2;
                    top2 = 0;

                    leftM = 0;
                    topM = bmCover.getWidth();
                    widthM = bmCover.getHeight();
                    heightM=w - 2*bmCover.getWidth();
                } else {
                    int length = (h - w) / 2;
                    // Like case 1 but adding w/3 instead of w/4: w=900, h=1500 gives length 300, a
                    // 900×600 strip at y=0 and y=900, and a window 300 high.
                    bmCover = createBitmapCover(w, length + w / 3);
                    left1 = 0;
                    top1 = 0;
                    left2 = 0;
                    top2 = h - length - (w / 3);

                    leftM = 0;
                    topM = bmCover.getHeight();
                    widthM = w;
                    heightM = h - 2*topM;
                }
                canvas.drawBitmap(bmCover, left1, top1, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(bmCover, left2, top2, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
            case 4:
                if (isXoay) {
                    // lengthCut is one third of w.
                    int lengthCut = (w * 640) / 1920;
                    bmCover = createBitmapCover((h - lengthCut) / 2, w);
                    bmCover = rotateBitMap(bmCover);
                    left1 = 0;
                    top1 = 0;
                    left2 = 0;
                    top2 = h - (h - lengthCut) / 2;
                    leftM = bmCover.getHeight();
                    topM = 0;
                    widthM = h - 2* leftM;
                    heightM = w;
                } else {
                    // The side strips leave a window h/3 wide: w=1000, h=900 gives
                    // lengthCut=(1000-300)/2=350, strips at x=0 and x=650, and widthM=300.
                    int lengthCut = (w - h / 3) / 2;
                    bmCover = createBitmapCover(lengthCut, h);
                    left1 = 0;
                    top1 = 0;
                    left2 = w - lengthCut;
                    top2 = 0;
                    leftM = bmCover.getWidth();
                    topM = 0;
                    widthM = w - 2*leftM;
                    heightM = h;
                }
                canvas.drawBitmap(bmCover, left1, top1, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(bmCover, left2, top2, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
            case 5:
                if (isXoay) {
                    // Case 5 draws exactly as case 0 in both states.
                    bmCover = createBitmapCover(w, (h - w) / 2);
                    canvas.drawBitmap(bmCover, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
                    canvas.drawBitmap(bmCover, 0, h - (h - w) / 2, new Paint(Paint.ANTI_ALIAS_FLAG));
                    leftM = (h - w) / 2;
                    topM = 0;
                    widthM = w;
                    heightM = w;
                } else {
                    bmCover = createBitmapCover(w, (h - w) / 2);
                    canvas.drawBitmap(bmCover, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
                    canvas.drawBitmap(bmCover, 0, h - (h - w) / 2, new Paint(Paint.ANTI_ALIAS_FLAG));
                    leftM = 0;
                    topM = (h - w) / 2;
                    widthM = w;
                    heightM = h - 2*topM;
                }
                break;
            case 6:
                if (isXoay) {
                    // lengthCut is two thirds of w.
                    int lengthCut = (w * 1280) / 1920;
                    bmCover = createBitmapCover((h - lengthCut) / 2, w);
                    bmCover = rotateBitMap(bmCover);
                    left1 = 0;
                    top1 = 0;
                    left2 = 0;
                    top2 = h - (h - lengthCut) / 2;
                    leftM = bmCover.getHeight();
                    topM = 0;
                    widthM = h - 2* leftM;
                    heightM = w;
                } else {
                    // Integer steps run left to right: w=1200, h=900 gives 400×900/600=600, so
                    // lengthCut=(1200-600)/2=300, strips at x=0 and x=900, and a 600px window.
                    int lengthCut = (w - (w / 3) * h / (w / 2)) / 2;
                    bmCover = createBitmapCover(lengthCut, h);
                    left1 = 0;
                    top1 = 0;
                    left2 = w - lengthCut;
                    top2 = 0;
                    leftM = bmCover.getWidth();
                    topM = 0;
                    widthM = w - 2 *leftM;
                    heightM = h;
                }
                canvas.drawBitmap(bmCover, left1, top1, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(bmCover, left2, top2, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
        }
    }

    /**
     * Same pattern as square with fixed fractions of the view; case 0, and case 5 without isXoay,
     * draw no strips and report the whole view as the window.
     */
    private void rectangle(Canvas canvas) {
        switch (positionCollage) {
            case 0:
                if (isXoay) {
                    leftM=0;
                    topM=0;
                    // In this branch the view's height is reported as widthM and its width as
                    // heightM, swapped relative to the other branch.
                    widthM=this.getHeight();
                    heightM=this.getWidth();
                } else {
                    leftM=0;
                    topM=0;
                    widthM=w;
                    heightM=h;
                }
                break;
            case 1:
                if (isXoay) {
                    // Example: h=1440, w=1200 gives lengthCut=960 and a strip built 1440×120,
                    // turned to 120×1440 and drawn at x=0 and x=1080; topM=120, widthM=h and
                    // heightM=1200-240=960.
                    int lengthCut = (h * 960) / 1440;
                    bmCover = createBitmapCover(h, (w - lengthCut) / 2);
                    bmCover = rotateBitMap(bmCover);
                    left1 = 0;
                    top1 = 0;
                    left2 = w - (w - lengthCut) / 2;
                    top2 = 0;
                    leftM=0;
                    topM=bmCover.getWidth();
                    widthM=h;
                    heightM=w - 2*bmCover.getWidth();
                } else {
                    left1 = 0;
                    top1 = 0;
                    left2 = 0;
                    // Example: h=800 gives w×200 strips at y=0 and y=600, leaving topM=200 and
                    // heightM=400.
                    top2 = h * 3 / 4;
                    bmCover = createBitmapCover(w, h / 4);
                    leftM=0;
                    topM=bmCover.getHeight();
                    widthM=w;
                    heightM=h - 2*bmCover.getHeight();
                }
                canvas.drawBitmap(bmCover, left1, top1, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(bmCover, left2, top2, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
            case 2:
                if (isXoay) {
                    int lengthCut = (w * 720) / 1920;
                    bmCover = createBitmapCover((h - lengthCut) / 2, w);
                    bmCover = rotateBitMap(bmCover);
                    left1 = 0;
                    top1 = 0;
                    left2 = 0;
                    top2 = h - (h - lengthCut) / 2;
                    leftM=bmCover.getHeight();
                    topM=0;
                    widthM=h - 2*bmCover.getHeight();
                    heightM=w;
                } else {
                    left1 = 0;
                    top1 = 0;
                    // Example: w=800 gives 200px strips at x=0 and x=600, leaving widthM=400.
                    left2 = w * 3 / 4;
                    top2 = 0;
                    bmCover = createBitmapCover(w / 4, h);
                    leftM=bmCover.getWidth();
                    topM=0;
                    widthM=w - 2*bmCover.getWidth();
                    heightM=h;
                }
                canvas.drawBitmap(bmCover, left1, top1, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(bmCover, left2, top2, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
            case 3:
                if (isXoay) {
                    int lengthCut = (h * 640) / 1440;
                    bmCover = createBitmapCover(h, (w - lengthCut) / 2);
                    bmCover = rotateBitMap(bmCover);
                    left1 = 0;
                    top1 = 0;
                    left2 = w - (w - lengthCut) / 2;
                    top2 = 0;
                    leftM=0;
                    topM=bmCover.getWidth();
                    widthM=h;
                    heightM=w - 2*bmCover.getWidth();
                } else {
                    left1 = 0;
                    top1 = 0;
                    left2 = 0;
                    // Example: h=900 gives 300px strips at y=0 and y=600, leaving a window 300
                    // high.
                    top2 = h * 2 / 3;
                    bmCover = createBitmapCover(w, h / 3);
                    leftM=0;
                    topM=bmCover.getHeight();
                    widthM=w;
                    heightM=h - 2*bmCover.getHeight();
                }
                canvas.drawBitmap(bmCover, left1, top1, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(bmCover, left2, top2, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
            case 4:
                if (isXoay) {
                    int lengthCut = (w * 480) / 1920;
                    bmCover = createBitmapCover((h - lengthCut) / 2, w);
                    bmCover = rotateBitMap(bmCover);
                    left1 = 0;
                    top1 = 0;
                    left2 = 0;
                    top2 = h - (h - lengthCut) / 2;
                    leftM=bmCover.getHeight();
                    topM=0;
                    widthM=h - 2*bmCover.getHeight();
                    heightM=w;
                } else {
                    left1 = 0;
                    top1 = 0;
                    left2 = w * 2 / 3;
                    top2 = 0;
                    bmCover = createBitmapCover(w / 3, h);
                    leftM=bmCover.getWidth();
                    topM=0;
                    widthM=w - 2*bmCover.getWidth();
                    heightM=h;
                }
                canvas.drawBitmap(bmCover, left1, top1, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(bmCover, left2, top2, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
            case 5:
                if (isXoay) {
                    // Only the isXoay state of case 5 draws strips, which is why the drawing calls
                    // sit inside this branch.
                    int lengthCut = (w * 1440) / 1920;
                    bmCover = createBitmapCover((h - lengthCut) / 2, w);
                    bmCover = rotateBitMap(bmCover);
                    left1 = 0;
                    top1 = 0;
                    left2 = 0;
                    top2 = h - (h - lengthCut) / 2;
                    leftM=bmCover.getHeight();
                    topM=0;
                    widthM=h - 2*bmCover.getHeight();
                    heightM=w;
                    canvas.drawBitmap(bmCover, left1, top1, new Paint(Paint.ANTI_ALIAS_FLAG));
                    canvas.drawBitmap(bmCover, left2, top2, new Paint(Paint.ANTI_ALIAS_FLAG));
                } else {
                    leftM=0;
                    topM=0;
                    widthM=w;
                    heightM=h;
                }
                break;
            case 6:
                if (isXoay) {
                    int lengthCut = (w * 960) / 1920;
                    bmCover = createBitmapCover((h - lengthCut) / 2, w);
                    bmCover = rotateBitMap(bmCover);
                    left1 = 0;
                    top1 = 0;
                    left2 = 0;
                    top2 = h - (h - lengthCut) / 2;
                    leftM=bmCover.getHeight();
                    topM=0;
                    widthM=h - 2* bmCover.getHeight();
                    heightM=w;
                } else {
                    left1 = 0;
                    top1 = 0;
                    left2 = w * 5 / 6;
                    top2 = 0;
                    bmCover = createBitmapCover(w / 6, h);
                    leftM=bmCover.getWidth();
                    topM=0;
                    widthM=w - 2* bmCover.getWidth();
                    heightM=h;
                }
                canvas.drawBitmap(bmCover, left1, top1, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(bmCover, left2, top2, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
        }
    }

    /**
     * The parameters shadow the view's w and h fields, so here they are the strip's size. Both
     * must be positive because Bitmap.createBitmap throws IllegalArgumentException otherwise;
     * square case 0, for instance, needs h greater than w. Each call allocates a new ARGB_8888
     * bitmap filled with R.color.color_collage.
     */
    private Bitmap createBitmapCover(int w, int h) {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvasCover = new Canvas(bm);
        canvasCover.drawColor(ContextCompat.getColor(getContext(), R.color.color_collage));
        return bm;
    }

    /**
     * Returns a new bitmap turned by dgrees within its bounding box; every call sits in an isXoay
     * branch, so the angle is 90 or 270 and width and height swap, which is why callers read the
     * strip's thickness from the opposite dimension afterwards.
     */
    private Bitmap rotateBitMap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(dgrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * positionCollage picks case 0 to 6 in square or rectangle; invalidate schedules onDraw, after
     * which the getters reflect the new window.
     */
    public void setCollageCover(boolean isSquare, int positionCollage) {
        this.isSquare = isSquare;
        this.positionCollage = positionCollage;
        invalidate();
    }

    public void setDgrees(int dgrees) {
        this.dgrees = dgrees;
        // Only exactly 90 and 270 count; 180 or any other value keeps the unturned layouts, and
        // dgrees itself is read only by rotateBitMap.
        if (dgrees == 90 || dgrees == 270) isXoay = true;
        else isXoay = false;
        invalidate();
    }

    /**
     * Meaningful only after a draw that followed the last setter call.
     */
    public int getLeftM() {
        return leftM;
    }

    public int getTopM() {
        return topM;
    }

    public int getWidthM() {
        return widthM;
    }

    public int getHeightM() {
        return heightM;
    }
}
