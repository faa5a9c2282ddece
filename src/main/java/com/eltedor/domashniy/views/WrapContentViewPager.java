/*
 * Measures each page currently added as a child with unbounded height before ViewPager's own
 * measure, then fixes the pager's height to the tallest result.
 */
package com.eltedor.domashniy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pager that is as tall as its tallest page, so it can sit inside a scrolling column.
 */
public class WrapContentViewPager extends EnableSwipeViewPager {

    public WrapContentViewPager(Context context) {
        super(context);
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With no pages, or only zero-height ones, the parent's height spec passes on unchanged.
        // Example: pages of 200px and 340px give an exact height of 340px.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
