/*
 * Sets one Typeface on each view under parent named in idArray; every id must resolve to a
 * TextView there, as the result is cast and used unchecked.
 */
package com.calbevex.livewallpapers.utils;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * 字体设置辅助工具类
 *
 */
public class TypeFaceUtils {

    public static void setTypeFace(View parent, int[] idArray, Typeface tp) {

        for (int id : idArray) {

            TextView tv = (TextView) parent.findViewById(id);
            tv.setTypeface(tp);

        }

    }

}
