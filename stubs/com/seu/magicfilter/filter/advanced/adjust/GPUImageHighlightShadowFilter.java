// Stand-in for the magicfilter library's GPUImageHighlightShadowFilter: keeps the values it was given.
package com.seu.magicfilter.filter.advanced.adjust;

import com.seu.magicfilter.filter.base.gpuimage.GPUImageFilter;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    private final float highlights;

    public GPUImageHighlightShadowFilter(float shadows, float highlights) {
        this.highlights = highlights;
    }

    public float getHighlights() {
        return highlights;
    }
}
