/*
 * Shared integer codes and string keys: the item types compared by the slide adapter, flash, timer
 * and camera-mode settings, and names for extras and default files.
 */
package com.zaldezo.photoeditor.common;

public class Common {
    /**
     * Matched against ItemGallery.getType to choose which page children are shown.
     */
    public static final int STYLE_IMAGE = 0;
    public static final int STYLE_VIDEO = 1;
    public static final int STYLE_DYNAMIC = 2;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_AUTO = 2;
    public static final int FLASH_TORCH = 3;
    public static final int TIMER_0 = 0;
    public static final int TIMER_3 = 3;
    public static final int TIMER_5 = 5;
    public static final int TIMER_10 = 10;
    /**
     * These values index CAMERA_MODE: 0 is VIDEO, 1 is PHOTO, 2 is DYNAMIC.
     */
    public static final int MODE_VIDEO = 0;
    public static final int MODE_PHOTO = 1;
    public static final int MODE_DYNAMIC = 2;
    public static final int COUNT_MODE = 2;
    public static final String PATH = "path";
    public static final String POSITION = "position";
    public static final String LIST = "list";
    public static final String DEFAUFILENAME = "ZaldeZoPhoto";
    public static final String DEFAULT_NAME_DYNAMIC = "ZPRODYNAMIC";
    public static final String[] CAMERA_MODE = {"VIDEO", "PHOTO", "DYNAMIC"};

    public static final String BROADCAST_MOVE = "broadcast_move";
}
