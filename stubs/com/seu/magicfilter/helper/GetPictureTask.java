// Stand-in for the magicfilter library's picture task: only its callback type is used.
package com.seu.magicfilter.helper;

import android.graphics.Bitmap;

public class GetPictureTask {

    public interface OnGetListener {
        void onGeted(Bitmap bitmap);
    }
}
