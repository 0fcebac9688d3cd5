/*
 * The position of a filter in types is the index the filter list uses, so the order here is the
 * order shown. FilterType2Name turns a filter into the string resource for its label.
 */
package com.zaldezo.photoeditor.helper;

import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.zaldezo.photoeditor.R;

/**
 * The live filters in the order the panel and the swipes step through them, NONE first, and the
 * string resource naming each.
 */
public class FilterTypeHelper {
    /**
     * Adding a filter here also needs a case in FilterType2Name, or its row shows the none label.
     */
    public static final MagicFilterType[] types = new MagicFilterType[]{
            MagicFilterType.NONE,
            MagicFilterType.WARM,
            MagicFilterType.COOL,
            MagicFilterType.SEPIA,
            MagicFilterType.GRAYSCALE,
            MagicFilterType.VINTAGE,
            MagicFilterType.SUNRISE,
            MagicFilterType.SUNSET,
            MagicFilterType.ROMANCE,
            MagicFilterType.SKETCH
    };

    /**
     * Returns a string resource id, not text.
     */
    public static int FilterType2Name(MagicFilterType filterType) {
        // filterType must not be null: a switch on a null enum throws NullPointerException.
        switch (filterType) {
            case WARM:
                return R.string.filter_warm;
            case COOL:
                return R.string.filter_cool;
            case SEPIA:
                return R.string.filter_sepia;
            case GRAYSCALE:
                return R.string.filter_grayscale;
            case VINTAGE:
                return R.string.filter_vintage;
            case SUNRISE:
                return R.string.filter_sunrise;
            case SUNSET:
                return R.string.filter_sunset;
            case ROMANCE:
                return R.string.filter_romance;
            case SKETCH:
                return R.string.filter_sketch;
            // NONE, and any type without its own case, gets the none label.
            default:
                return R.string.filter_none;
        }
    }
}
