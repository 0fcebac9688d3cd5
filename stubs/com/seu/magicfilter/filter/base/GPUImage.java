// Stand-in for the magicfilter library's off-screen GL renderer: no filtering, the result is a copy of the image.
package com.seu.magicfilter.filter.base;

import android.content.Context;
import android.graphics.Bitmap;

import com.seu.magicfilter.filter.base.gpuimage.GPUImageFilter;

public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void deleteImage() {
        image = null;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }
}
