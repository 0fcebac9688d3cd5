// Stand-in for the magicfilter library's GL camera preview: a plain view that reports ready once laid out.
package com.seu.magicfilter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

public class MagicCameraView extends View {
    private OnCameraListener cameraListener;
    private boolean ready;
    private File fileOutputVideo;

    public interface OnCameraListener {
        void onReady();
    }

    public MagicCameraView(Context context) {
        super(context);
    }

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraListener(OnCameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The preview is ready once, after its first layout, as the camera opening would report.
        if (!ready && w > 0 && h > 0) {
            ready = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (cameraListener != null) {
                        cameraListener.onReady();
                    }
                }
            });
        }
    }

    public void setDgrees(int dgrees) {
    }

    public void TouchFocusEvent(MotionEvent event) {
    }

    public void setFileOutputVideo(File file) {
        fileOutputVideo = file;
    }

    public File getFileOutputVideo() {
        return fileOutputVideo;
    }
}
