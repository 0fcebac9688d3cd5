/*
 * A single process-wide instance reads and writes one private preferences file, storing each value
 * under the caller's key plus a fixed suffix. Each caller key therefore owns three separate
 * entries that are read and written independently. Writes use apply, which updates the in-memory
 * values at once and writes to disk in the background.
 */
package com.zaldezo.photoeditor.adsmob;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-key counters for AdmobController, kept in SharedPreferences. Both counts start at 1 and
 * checkFirst at false, so a key that was never counted is on its first call.
 */
public class SharePreAdmobManager {
    private static final String PREF_NAME = "admob_pref";
    /**
     * Suffixes added to the caller's key; for a key "save" the first count is stored as
     * "save_admob_first".
     */
    private static final String FIRST = "_admob_first";
    private static final String CHECK_FIRST = "_check_first";
    private static final String AGAIN = "_admob_again";
    private static final SharePreAdmobManager ourInstance = new SharePreAdmobManager();

    public static SharePreAdmobManager getInstance() {
        return ourInstance;
    }

    private SharePreAdmobManager() {
    }

    private SharedPreferences getPref(Context context) {
        // Looked up on every call rather than cached, so any Context of the app can be passed.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getAdmobFirst(Context context, String key) {
        return getPref(context).getInt(key + FIRST, 1);
    }

    public void putAdmobFirst(Context context, String key, int value) {
        getPref(context).edit().putInt(key + FIRST, value).apply();
    }

    public boolean getCheckFirst(Context context, String key) {
        return getPref(context).getBoolean(key + CHECK_FIRST, false);
    }

    public void putCheckFirst(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key + CHECK_FIRST, value).apply();
    }

    public int getAdmobAgain(Context context, String key) {
        return getPref(context).getInt(key + AGAIN, 1);
    }

    public void putAdmobAgain(Context context, String key, int value) {
        getPref(context).edit().putInt(key + AGAIN, value).apply();
    }
}
