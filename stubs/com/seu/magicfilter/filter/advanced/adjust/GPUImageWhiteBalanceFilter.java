// Stand-in for the magicfilter library's GPUImageWhiteBalanceFilter: keeps the values it was given.
package com.seu.magicfilter.filter.advanced.adjust;

import com.seu.magicfilter.filter.base.gpuimage.GPUImageFilter;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private final float temperature;

    public GPUImageWhiteBalanceFilter(float temperature, float tint) {
        this.temperature = temperature;
    }

    public float getTemperature() {
        return temperature;
    }
}
