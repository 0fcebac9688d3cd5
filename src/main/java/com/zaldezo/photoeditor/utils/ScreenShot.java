/*
 * Captures a view into a Bitmap through its drawing cache, and writes bitmaps as JPEG files into a
 * folder under the shared Pictures directory, then asks the media scanner to index each file. The
 * single shared instance holds no state. A saved file is reported through the Succesfull callback
 * only after a successful write; failures are only logged.
 */
package com.zaldezo.photoeditor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.zaldezo.photoeditor.common.Common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenShot {
    private static final String TAG = "ContentValues";
    private static final ScreenShot ourInstance = new ScreenShot();

    public static ScreenShot getInstance() {
        return ourInstance;
    }

    private ScreenShot() {
    }

    public Bitmap takeScreenShotOfView(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        // A copy is taken because the cache bitmap is released when the cache is disabled on the
        // next line.
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return b;
    }

    public Bitmap takeScreenShotOfRootView(View v) {
        return takeScreenShotOfView(v.getRootView());
    }

    /**
     * Measuring with UNSPECIFIED lets the view take its desired size, and it is then laid out at
     * the origin, so a view that has not been laid out still has a size to draw. This overwrites
     * the view's current layout bounds.
     */
    public Bitmap takeScreenShotOfJustView(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return takeScreenShotOfView(v);
    }

    public void saveScreenshotToPicturesFolder(Context context, Bitmap image, String filename, boolean autoName, Succesfull mSuccesfull) {

        File bitmapFile = getOutputMediaFile(filename, autoName);
        // A null file means the folder could not be created; the failure is only logged and the
        // callback is not called.
        if (bitmapFile == null) {
            Log.d(TAG, "Error creating media file, check storage permissions: ");
        } else {
            try {

                FileOutputStream fos = new FileOutputStream(bitmapFile);
                // JPEG at quality 100 keeps the most detail but drops any transparency.
                image.compress(Bitmap.CompressFormat.JPEG, /* 0 to 100 */100, fos);

                fos.flush();
                fos.close();
                // The scan broadcast lets gallery apps see the new file.
                context.sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(bitmapFile)));
                mSuccesfull.result(bitmapFile);
            } catch (FileNotFoundException e) {
                Log.d(TAG, "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.d(TAG, "Error accessing file: " + e.getMessage());
            }
        }
    }

    private File getOutputMediaFile(String filename, boolean autoName) {
        File file;
        // Saves under Pictures/ZaldeZoPhoto on shared storage.
        File mediaStorageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator
                + Common.DEFAUFILENAME + "/");
        // Create the storage directory if it does not exist

        if (!mediaStorageDirectory.exists() && !mediaStorageDirectory.mkdirs()) {
            return null;
        } else {
            // With autoName, the name is the filename followed by day, month, year, an underscore,
            // then hours, minutes and seconds. Without autoName, saving twice under the same name
            // replaces the earlier file.
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
            String timeStamp = mSimpleDateFormat.format(new Date());
            String mImageName;
            if (autoName) {
                mImageName = filename + timeStamp + ".jpg";
            } else {
                mImageName = filename + ".jpg";
            }

            file = new File(mediaStorageDirectory.getPath() + File.separator + mImageName);
        }
        return file;
    }

    public interface Succesfull {
        void result(File mFile);
    }
}
