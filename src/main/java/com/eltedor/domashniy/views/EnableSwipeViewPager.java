/*
 * One flag gates both of ViewPager's touch entry points, so turning it off stops drags both from
 * being taken away from children and from moving pages.
 */
package com.eltedor.domashniy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off; pages then change only through setCurrentItem.
 */
public class EnableSwipeViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public EnableSwipeViewPager(Context context) {
        super(context);
    }

    public EnableSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging off, the short circuit skips super entirely, so ViewPager keeps no drag
        // state and the touches stay with the children.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
