package com.zaldezo.photoeditor.utils;

import android.graphics.Bitmap;

/**
 * The editor's skin beauty pass, in Java on stored pixels. The smooth and white levels are
 * settings: each start call sets its level(s) and rebuilds the result from the stored pixels, so
 * calls replace each other rather than pile up. Smoothing is a box blur of radius level / 50
 * (the editor sends 0..500); whitening lifts the mid tones by level / 10 (the editor sends 0..5).
 * Level 0 leaves the pixels unchanged.
 */
public class AmniXSkinSmooth {
    private static final AmniXSkinSmooth instance = new AmniXSkinSmooth();
    private int width, height;
    private int[] original, result;
    private int smoothLevel, whiteLevel;

    public static AmniXSkinSmooth getInstance() {
        return instance;
    }

    private AmniXSkinSmooth() {
    }

    /**
     * Keeps a copy of the bitmap's pixels; recycle frees the given bitmap afterwards.
     */
    public void storeBitmap(Bitmap bitmap, boolean recycle) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        original = new int[width * height];
        bitmap.getPixels(original, 0, width, 0, 0, width, height);
        result = original.clone();
        if (recycle) {
            bitmap.recycle();
        }
    }

    public void initSdk() {
        smoothLevel = 0;
        whiteLevel = 0;
    }

    public void unInitSdk() {
        original = null;
        result = null;
    }

    public void startFullBeauty(int smooth, int white) {
        smoothLevel = smooth;
        whiteLevel = white;
        apply();
    }

    public void startSkinSmoothness(int level) {
        smoothLevel = level;
        apply();
    }

    public void startSkinWhiteness(int level) {
        whiteLevel = level;
        apply();
    }

    /**
     * The result as a new bitmap; the stored pixels are dropped.
     */
    public Bitmap getBitmapAndFree() {
        Bitmap bitmap = Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_8888);
        unInitSdk();
        return bitmap;
    }

    private void apply() {
        result = original.clone();
        int radius = smoothLevel / 50;
        if (radius > 0) {
            int[] tmp = new int[result.length];
            boxBlur(result, tmp, width, height, radius);
            boxBlur(tmp, result, height, width, radius);
        }
        if (whiteLevel > 0) {
            float f = whiteLevel / 10f;
            int[] lut = new int[256];
            for (int c = 0; c < 256; c++) {
                lut[c] = Math.min(255, Math.round(c + f * c * (255 - c) / 255f));
            }
            for (int i = 0; i < result.length; i++) {
                int p = result[i];
                result[i] = (p & 0xff000000) | (lut[(p >> 16) & 0xff] << 16)
                        | (lut[(p >> 8) & 0xff] << 8) | lut[p & 0xff];
            }
        }
    }

    /**
     * Blurs each row of in (w x h) with a running box sum of 2 * radius + 1 pixels, edges
     * clamped, writing the result transposed into out (h x w), so two calls blur both ways.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius) {
        int size = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                int pOut = in[row + Math.max(x - radius, 0)];
                int pIn = in[row + Math.min(x + radius + 1, w - 1)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }
}
