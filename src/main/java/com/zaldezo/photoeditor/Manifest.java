/*
 * Holds the app's custom permission name as a string constant.
 */
package com.zaldezo.photoeditor;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zaldezo.photoeditor.permission.C2D_MESSAGE";
    }
}
