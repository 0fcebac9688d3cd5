// Stand-in for the magicfilter library's preset filters (warm, cool, sepia...): it only remembers which preset it is.
package com.seu.magicfilter.filter.advanced;

import com.seu.magicfilter.filter.base.gpuimage.GPUImageFilter;
import com.seu.magicfilter.filter.helper.MagicFilterType;

public class MagicPresetFilter extends GPUImageFilter {
    private final MagicFilterType type;

    public MagicPresetFilter(MagicFilterType type) {
        this.type = type;
    }

    public MagicFilterType getType() {
        return type;
    }
}
