package com.zaldezo.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The TextureView a slideshow page plays a dynamic clip on.
 */
public class TextureViewCustom extends TextureView {

    public TextureViewCustom(Context context) {
        super(context);
    }

    public TextureViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
