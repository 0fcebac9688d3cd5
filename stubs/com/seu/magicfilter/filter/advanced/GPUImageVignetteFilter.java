// Stand-in for the magicfilter library's vignette filter: keeps the values it was given.
package com.seu.magicfilter.filter.advanced;

import android.graphics.PointF;

import com.seu.magicfilter.filter.base.gpuimage.GPUImageFilter;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private final float vignetteStart;

    public GPUImageVignetteFilter(PointF vignetteCenter, float[] vignetteColor, float vignetteStart, float vignetteEnd) {
        this.vignetteStart = vignetteStart;
    }

    public float getVignetteStart() {
        return vignetteStart;
    }
}
