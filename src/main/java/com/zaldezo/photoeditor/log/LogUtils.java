/*
 * Static wrappers over android.util.Log that send every message under the single tag in TAG, and
 * only while isDebug is set; nothing in this class ever clears it.
 */
package com.zaldezo.photoeditor.log;

import android.util.Log;

public class LogUtils {

    /**
     * Checked by all five wrappers; while false, none of them logs anything.
     */
    private static boolean isDebug = true;
    private static String TAG = "appdebug";


    public static void v(String mess) {
        if (isDebug) {
            Log.v(TAG, mess);
        }
    }

    public static void d(String mess) {
        if (isDebug) {
            Log.d(TAG, mess);
        }
    }

    public static void i(String mess) {
        if (isDebug) {
            Log.i(TAG, mess);
        }
    }

    public static void w(String mess) {
        if (isDebug) {
            Log.w(TAG, mess);
        }
    }

    public static void e(String mess) {
        if (isDebug) {
            Log.e(TAG, mess);
        }
    }
}
