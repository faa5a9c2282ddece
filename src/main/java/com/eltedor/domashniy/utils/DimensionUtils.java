/*
 * Helpers that size views from theme attributes and from the screen width.
 */
package com.eltedor.domashniy.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.eltedor.domashniy.R;

public class DimensionUtils {
    /**
     * Resolves actionBarSize against the context's theme, giving 0 when it is unset. The
     * TypedArray must be recycled after reading.
     */
    public static int getActionBarSize(Context context) {
        int[] abSzAttr = new int[]{ R.attr.actionBarSize };
        TypedArray a = context.obtainStyledAttributes(abSzAttr);
        int actionbarSize = (int) a.getDimension(0, 0);
        a.recycle();
        return actionbarSize;
    }

    /**
     * The width is a fraction of the screen width and the height is 16:9 of that width. For
     * example, 1080 px at ratio 0.5 gives 540 x 303, because 4860 / 16 is truncated. The view must
     * already have layout params.
     */
    public static void setViewSizeFromScreenWidth(View view, float ratio) {
        Display display = ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (outMetrics.widthPixels * ratio);
        params.height = params.width * 9 / 16;

        view.setLayoutParams(params);
    }
}
