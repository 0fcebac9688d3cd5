// Stand-in for the magicfilter library's pass-through filter.
package com.seu.magicfilter.filter.advanced;

import com.seu.magicfilter.filter.base.gpuimage.GPUImageFilter;

public class JSNormalFilter extends GPUImageFilter {
}
