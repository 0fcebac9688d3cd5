// Stand-in for the magicfilter library's filter factory: hands back a filter that only names its preset.
package com.seu.magicfilter.filter.helper;

import android.content.Context;

import com.seu.magicfilter.filter.advanced.MagicPresetFilter;
import com.seu.magicfilter.filter.base.gpuimage.GPUImageFilter;

public class MagicFilterFactory {

    public static GPUImageFilter initFilters(MagicFilterType type, Context context) {
        return new MagicPresetFilter(type);
    }
}
