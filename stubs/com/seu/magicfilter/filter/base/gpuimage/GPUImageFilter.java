// Stand-in for the magicfilter library's GL filter base class; there is no renderer, so a filter only holds its values.
package com.seu.magicfilter.filter.base.gpuimage;

public class GPUImageFilter {
}
