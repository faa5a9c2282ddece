/*
 * Adjusts TabLayout tab widths and margins, measures text off screen, and scrolls a ScrollView so
 * that a nested view reaches its top. The tab helpers reach the tab views through the TabLayout's
 * first child, the tab strip.
 */
package com.eltedor.domashniy.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.eltedor.domashniy.R;

import java.util.Locale;

public class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Each tab width is the measured width of its uppercased title plus a trailing space. The
     * first tab gets std_margin on both sides and the others only on the right. The strip must
     * hold at least adapter.getCount() tabs, or getChildAt returns null.
     */
    public static void fixTabWidth(TabLayout tabLayout, FragmentStatePagerAdapter adapter) {
        int spaceSize = tabLayout.getContext().getResources().getDimensionPixelOffset(R.dimen.std_margin);
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
            params.width = getTextViewWidthByText(adapter.getPageTitle(i) + " ", tabLayout.getContext());
            if (i == 0) {
                params.setMargins(spaceSize, 0, spaceSize, 0);
            } else {
                params.setMargins(0, 0, spaceSize, 0);
            }
            tabView.requestLayout();
        }
    }

    /**
     * Recursively sums left and top offsets from the child up to, but not including, mainParent.
     * For example, a child at top 40 inside a layout at top 100 gives y 140. mainParent must be an
     * ancestor, since every parent on the way is cast to ViewGroup.
     */
    private static void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child,
            final Point accumulatedOffset) {
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        if (parentGroup.equals(mainParent)) {
            return;
        }
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }

    /**
     * Measuring with 0 specs means UNSPECIFIED, so the text is wrapped to its natural size. The
     * layout pass then gives the child a width equal to that measurement, and getWidth reads it.
     * The text is uppercased so the width matches caps titles.
     */
    public static int getTextViewWidthByText(final String text, Context context) {
        Canvas virtualCanvas = new Canvas();
        LinearLayout virtualLayout = new LinearLayout(context);
        final TextView view = new TextView(context);
        view.setVisibility(View.VISIBLE);
        view.setText(text.toUpperCase(Locale.getDefault()));
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        virtualLayout.addView(view);
        virtualLayout.measure(0, 0);
        virtualLayout.layout(0, 0, 0, 0);
        virtualLayout.draw(virtualCanvas);
        int viewWidth = view.getWidth();
        return viewWidth;
    }

    /**
     * Aligns the view's top with the scroll view's top and resets horizontal scroll to 0.
     */
    public static void scrollToView(final ScrollView scrollView, final View view) {
        Point childOffset = new Point();
        getDeepChildOffset(scrollView, view.getParent(), view, childOffset);
        scrollView.scrollTo(0, childOffset.y);
    }

    /**
     * Sets only a right margin on every tab, replacing any margins set earlier, such as those from
     * fixTabWidth.
     */
    public static void setUnderlineMargin(TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            int marginWidth = tabLayout.getContext().getResources().getDimensionPixelOffset(R.dimen.margin_between_tabs);
            View tabView = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
            params.setMargins(0, 0, marginWidth, 0);
            tabView.requestLayout();
        }
    }
}
