package com.zaldezo.photoeditor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.common.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asset, bitmap, media-file and share helpers shared by the screens.
 */
public class MethodUtils {

    /**
     * File names in an asset folder, sorted; empty when the folder has none.
     */
    public static ArrayList<String> getAllFileAssets(Context context, String folder) {
        ArrayList<String> list = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(folder);
            Arrays.sort(names);
            list.addAll(Arrays.asList(names));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Decodes an asset given by its path inside assets, e.g. "sticker/1/a.png"; null if unreadable.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String path) {
        Bitmap bitmap = null;
        try {
            InputStream is = context.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A new bitmap of base's size with top drawn over it from the top-left corner.
     */
    public static Bitmap overlay(Bitmap base, Bitmap top) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(top, 0, 0, null);
        return result;
    }

    /**
     * Path of the newest file the app saved: photos (ScreenShot) under the public Pictures folder,
     * videos and clips under nameFolder of external storage. null when there is none.
     */
    public static String getMediaFinal(Context context) {
        File[] folders = {
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Common.DEFAUFILENAME),
                new File(Environment.getExternalStorageDirectory().getAbsolutePath() + context.getString(R.string.nameFolder))
        };
        File newest = null;
        for (File folder : folders) {
            File[] files = folder.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.isFile() && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest == null ? null : newest.getAbsolutePath();
    }

    /**
     * The frame art of the border at that position of border/icon's list, scaled to w x h.
     */
    public static Bitmap createBorder(Context context, int w, int h, int position) {
        String name = getAllFileAssets(context, "border/icon").get(position);
        Bitmap frame = getImageFromAssetsFile(context, "border/frame/" + name);
        return Bitmap.createScaledBitmap(frame, w, h, true);
    }

    /**
     * Writes the bitmap to a JPEG in the external cache and shares it.
     */
    public static void Share(Context context, Bitmap bitmap) {
        File file = new File(context.getExternalCacheDir(), "share.jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        shareAnh(context, file.getAbsolutePath());
    }

    public static void shareAnh(Context context, String path) {
        send(context, path, "image/*");
    }

    public static void shareFile(Context context, String path) {
        send(context, path, "video/mp4");
    }

    private static void send(Context context, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Deletes the file, drops its media store rows and asks for a rescan of the path, as the
     * save code does after writing.
     */
    public static void deleteFile(Context context, String path) {
        File file = new File(path);
        file.delete();
        String[] args = {path};
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", args);
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", args);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
