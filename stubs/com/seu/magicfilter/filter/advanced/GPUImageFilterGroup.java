// Stand-in for the magicfilter library's filter chain: keeps the filters in the order added.
package com.seu.magicfilter.filter.advanced;

import com.seu.magicfilter.filter.base.gpuimage.GPUImageFilter;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public int getSize() {
        return filters.size();
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }
}
