// Stand-in for the magicfilter library's camera engine: no device and no renderer. It keeps the state it is
// given, hands back a plain frame for a picture and writes a placeholder file for a recording.
package com.seu.magicfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.seu.magicfilter.filter.base.gpuimage.GPUImageFilter;
import com.seu.magicfilter.filter.helper.MagicFilterFactory;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.seu.magicfilter.helper.GetPictureTask;
import com.seu.magicfilter.widget.MagicCameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MagicEngine {
    private static final int MAX_LIGHT = 12;
    /** An empty ISO base media header, so the placeholder starts like an .mp4 file. */
    private static final byte[] FTYP = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
    private static final byte[] MDAT = {0, 0, 0, 8, 'm', 'd', 'a', 't'};

    private final MagicCameraView cameraView;
    private GPUImageFilter filter;
    private int lightCamera;
    private int flashMode;
    private boolean frontCamera;
    private File recordingFile;

    private MagicEngine(MagicCameraView cameraView) {
        this.cameraView = cameraView;
    }

    public static class Builder {
        public MagicEngine build(MagicCameraView cameraView, Context context) {
            return new MagicEngine(cameraView);
        }
    }

    public void setFilter(MagicFilterType type, Context context) {
        filter = MagicFilterFactory.initFilters(type, context);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setLightCamera(int light) {
        lightCamera = light;
    }

    public int getLightCamera() {
        return lightCamera;
    }

    public int getMaxLightCamera() {
        return MAX_LIGHT;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void switchFlashlight(int mode) {
        flashMode = mode;
    }

    public int getFlashMode() {
        return flashMode;
    }

    /** Posts a plain 3:4 frame of the preview's width to the main thread, as the camera's picture callback would. */
    public void savePicture(final GetPictureTask.OnGetListener listener) {
        int width = cameraView.getWidth() > 0 ? cameraView.getWidth()
                : cameraView.getResources().getDisplayMetrics().widthPixels;
        final Bitmap frame = Bitmap.createBitmap(width, width * 4 / 3, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGeted(frame);
            }
        });
    }

    public void startRecord() {
        recordingFile = cameraView.getFileOutputVideo();
        write(recordingFile, FTYP, false);
    }

    public void stopRecord() {
        write(recordingFile, MDAT, true);
        recordingFile = null;
    }

    public boolean isRecording() {
        return recordingFile != null;
    }

    private static void write(File file, byte[] bytes, boolean append) {
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
