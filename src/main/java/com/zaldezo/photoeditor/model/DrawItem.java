/*
 * Lists asset file names for the drawing feature: the thumbnails in draw/icon, or the items of one
 * set, so pos 3 reads draw/3.
 */
package com.zaldezo.photoeditor.model;

import android.content.Context;

import com.zaldezo.photoeditor.utils.MethodUtils;

import java.util.ArrayList;

public class DrawItem {
    public static ArrayList<String> listThumb(Context context){
        return MethodUtils.getAllFileAssets(context, "draw/icon");
    }


    public static ArrayList<String> listItemDraw(Context context, int pos){
        return MethodUtils.getAllFileAssets(context, "draw/" + pos);
    }
}
