// Stand-in for the magicfilter library's filter list (no registry serves the library).
package com.seu.magicfilter.filter.helper;

public enum MagicFilterType {
    NONE,
    WARM,
    COOL,
    SEPIA,
    GRAYSCALE,
    VINTAGE,
    SUNRISE,
    SUNSET,
    ROMANCE,
    SKETCH
}
