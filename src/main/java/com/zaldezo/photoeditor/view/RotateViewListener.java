package com.zaldezo.photoeditor.view;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.View;

import java.util.ArrayList;

/**
 * Follows the device's angle snapped to 0, 90, 180 or 270. When it changes, the views given to
 * setView are turned to stay upright and every RotateListener is told the new angle.
 */
public class RotateViewListener extends OrientationEventListener {
    private ArrayList<View> views = new ArrayList<>();
    private ArrayList<RotateListener> rotateListeners = new ArrayList<>();
    private int degrees = 0;

    public RotateViewListener(Context context) {
        super(context);
    }

    public void setView(View view) {
        views.add(view);
    }

    public void addRotateListener(RotateListener rotateListener) {
        rotateListeners.add(rotateListener);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // 0..44 and 315..359 snap to 0, 45..134 to 90, and so on.
        int snapped = ((orientation + 45) / 90 % 4) * 90;
        if (snapped == degrees) {
            return;
        }
        degrees = snapped;
        for (View view : views) {
            // The device turned clockwise by degrees, so the view turns back by as much; the
            // target is shifted by a full turn when that makes the animation shorter.
            float target = -degrees;
            float current = view.getRotation();
            while (target - current > 180) {
                target -= 360;
            }
            while (current - target > 180) {
                target += 360;
            }
            view.animate().rotation(target).setDuration(200).start();
        }
        for (RotateListener rotateListener : rotateListeners) {
            rotateListener.onRotate(degrees);
        }
    }

    public interface RotateListener {
        void onRotate(int degrees);
    }
}
