// Stand-in for the magicfilter library's device camera holder: there is no camera to open or release.
package com.seu.magicfilter.camera.utils;

public class CameraEngine {

    public static void startPreview() {
    }

    public static void stopPreview() {
    }

    public static void releaseCamera() {
    }
}
