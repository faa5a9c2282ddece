/*
 * Assigns each view of the main fragment layout to the matching MainFragment field through
 * ButterKnife, and sets them all back to null on unbind. The fields are set directly, so they must
 * not be private, and every id must be present in the inflated layout or construction throws. No
 * click listeners are attached here; MainFragment sets those itself in its lifecycle methods.
 */
package com.eltedor.domashniy.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eltedor.domashniy.R;

public class MainFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind call sees that and throws.
     */
    private MainFragment target;

    /**
     * source is the root view that is searched; in MainFragment.onCreateView, ButterKnife.bind
     * passes the freshly inflated layout.
     */
    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field when the id is missing, and
        // fails when the view is not of the stated class, so a layout change that drops or retypes
        // a view shows up at bind time.
        target.promoPager = Utils.findRequiredViewAsType(source, R.id.promo_pager, "field 'promoPager'", ViewPager.class);
        target.promoIndicator = Utils.findRequiredViewAsType(source, R.id.promo_indicator, "field 'promoIndicator'", LinearLayout.class);
        target.scheduleList = Utils.findRequiredViewAsType(source, R.id.schedule_list, "field 'scheduleList'", RecyclerView.class);
        target.newVideos = Utils.findRequiredViewAsType(source, R.id.new_videos, "field 'newVideos'", LinearLayout.class);
        target.newList = Utils.findRequiredViewAsType(source, R.id.new_list, "field 'newList'", RecyclerView.class);
        target.popularTextView = Utils.findRequiredViewAsType(source, R.id.popularTextView, "field 'popularTextView'", TextView.class);
        target.popular = Utils.findRequiredViewAsType(source, R.id.popular, "field 'popular'", LinearLayout.class);
        target.popularList = Utils.findRequiredViewAsType(source, R.id.popular_list, "field 'popularList'", RecyclerView.class);
        target.serials = Utils.findRequiredViewAsType(source, R.id.serials, "field 'serials'", LinearLayout.class);
        target.serialsList = Utils.findRequiredViewAsType(source, R.id.serials_list, "field 'serialsList'", RecyclerView.class);
        target.show = Utils.findRequiredViewAsType(source, R.id.show, "field 'show'", LinearLayout.class);
        target.showList = Utils.findRequiredViewAsType(source, R.id.show_list, "field 'showList'", RecyclerView.class);
        target.programs = Utils.findRequiredViewAsType(source, R.id.programs, "field 'programs'", LinearLayout.class);
        target.programsList = Utils.findRequiredViewAsType(source, R.id.programs_list, "field 'programsList'", RecyclerView.class);
        target.tvConfident = Utils.findRequiredViewAsType(source, R.id.tv_confident, "field 'tvConfident'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.preloaderRoot = Utils.findRequiredViewAsType(source, R.id.preloader_root, "field 'preloaderRoot'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        MainFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.promoPager = null;
        target.promoIndicator = null;
        target.scheduleList = null;
        target.newVideos = null;
        target.newList = null;
        target.popularTextView = null;
        target.popular = null;
        target.popularList = null;
        target.serials = null;
        target.serialsList = null;
        target.show = null;
        target.showList = null;
        target.programs = null;
        target.programsList = null;
        target.tvConfident = null;
        target.scrollView = null;
        target.preloaderRoot = null;
    }
}
