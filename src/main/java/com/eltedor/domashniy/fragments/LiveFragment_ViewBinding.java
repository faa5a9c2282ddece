/*
 * Wires the views of a LiveFragment layout to the fragment's fields and click handlers using
 * ButterKnife, then undoes that wiring. The constructor looks up each id in the given source view,
 * casts it to the field's declared type and assigns it directly onto the fragment, so those fields
 * must be non-private and every id must exist in the layout. Six views also get debounced click
 * listeners that call back into the fragment. Those views are kept here so unbind can detach them.
 * unbind may run only once; afterwards the fragment's view fields are null again.
 */
package com.eltedor.domashniy.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.views.EllipsizingTextView;
import com.eltedor.domashniy.views.WrapContentViewPager;

public class LiveFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, which is how a second unbind call is
     * detected.
     */
    private LiveFragment target;

    /**
     * These views are kept only so unbind can remove their click listeners; the last two have no
     * fragment field and exist solely as click targets.
     */
    private View descriptionView;
    private View watchFromStartButtonView;
    private View watchAllEpisodesButtonView;
    private View playButtonView;
    private View allTextView;
    private View allPopularTextView;

    /**
     * findRequiredView throws IllegalStateException quoting the field and method from the
     * description string when the id is missing from source, and castView throws when the view is
     * not of the expected class, so a layout mismatch fails here instead of later as a null field.
     */
    public LiveFragment_ViewBinding(final LiveFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.description, "field 'description' and method 'onDescriptionClick'");
        target.description = Utils.castView(view, R.id.description, "field 'description'", EllipsizingTextView.class);
        descriptionView = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous debounced click
        // has finished dispatching, so a quick double tap calls onDescriptionClick once; the
        // listener captures target, which is why unbind has to detach it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDescriptionClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.watch_from_start_button, "field 'watchFromStartButton' and method 'onWatchFromStartClicked'");
        target.watchFromStartButton = Utils.castView(view, R.id.watch_from_start_button, "field 'watchFromStartButton'", Button.class);
        watchFromStartButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWatchFromStartClicked();
            }
        });
        // Views without handlers use findRequiredViewAsType, which does the lookup and the cast in
        // one step.
        target.rvLiveScreenTimeLine = Utils.findRequiredViewAsType(source, R.id.rv_live_screen_time_line, "field 'rvLiveScreenTimeLine'", RecyclerView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.seasonsTabLayout = Utils.findRequiredViewAsType(source, R.id.seasonsTabLayout, "field 'seasonsTabLayout'", TabLayout.class);
        target.seasonsViewPager = Utils.findRequiredViewAsType(source, R.id.seasonsViewPager, "field 'seasonsViewPager'", WrapContentViewPager.class);
        view = Utils.findRequiredView(source, R.id.watchAllEpisodesButton, "field 'watchAllEpisodesButton' and method 'onWatchAllClicked'");
        target.watchAllEpisodesButton = Utils.castView(view, R.id.watchAllEpisodesButton, "field 'watchAllEpisodesButton'", Button.class);
        watchAllEpisodesButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWatchAllClicked();
            }
        });
        target.seasonsTabLayoutContainer = Utils.findRequiredViewAsType(source, R.id.seasonsTabLayoutContainer, "field 'seasonsTabLayoutContainer'", LinearLayout.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
        target.projectsTabLayout = Utils.findRequiredViewAsType(source, R.id.projectsTabLayout, "field 'projectsTabLayout'", TabLayout.class);
        target.projectsViewPager = Utils.findRequiredViewAsType(source, R.id.projectsViewPager, "field 'projectsViewPager'", WrapContentViewPager.class);
        target.projectsTabLayoutContainer = Utils.findRequiredViewAsType(source, R.id.projectsTabLayoutContainer, "field 'projectsTabLayoutContainer'", LinearLayout.class);
        target.popularTabLayout = Utils.findRequiredViewAsType(source, R.id.popularTabLayout, "field 'popularTabLayout'", TabLayout.class);
        target.popularViewPager = Utils.findRequiredViewAsType(source, R.id.popularViewPager, "field 'popularViewPager'", WrapContentViewPager.class);
        target.popularTabLayoutContainer = Utils.findRequiredViewAsType(source, R.id.popularTabLayoutContainer, "field 'popularTabLayoutContainer'", LinearLayout.class);
        target.expandImageView = Utils.findRequiredViewAsType(source, R.id.expandImageView, "field 'expandImageView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.playButton, "field 'playButton' and method 'onPlayButtonClicked'");
        target.playButton = Utils.castView(view, R.id.playButton, "field 'playButton'", ImageView.class);
        playButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayButtonClicked();
            }
        });
        // Only a click handler is bound here; the fragment has no field for this view, so nothing
        // is cast.
        view = Utils.findRequiredView(source, R.id.allTextView, "method 'onAllProjectsClicked'");
        allTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAllProjectsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.allPopularTextView, "method 'onAllPopularClicked'");
        allPopularTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAllPopularClicked();
            }
        });
    }

    @Override
    public void unbind() {
        LiveFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.description = null;
        target.watchFromStartButton = null;
        target.rvLiveScreenTimeLine = null;
        target.title = null;
        target.seasonsTabLayout = null;
        target.seasonsViewPager = null;
        target.watchAllEpisodesButton = null;
        target.seasonsTabLayoutContainer = null;
        target.container = null;
        target.projectsTabLayout = null;
        target.projectsViewPager = null;
        target.projectsTabLayoutContainer = null;
        target.popularTabLayout = null;
        target.popularViewPager = null;
        target.popularTabLayoutContainer = null;
        target.expandImageView = null;
        target.playButton = null;

        // Setting the listener to null drops the anonymous listener that holds the fragment, so a
        // view outliving the fragment no longer keeps it reachable.
        descriptionView.setOnClickListener(null);
        descriptionView = null;
        watchFromStartButtonView.setOnClickListener(null);
        watchFromStartButtonView = null;
        watchAllEpisodesButtonView.setOnClickListener(null);
        watchAllEpisodesButtonView = null;
        playButtonView.setOnClickListener(null);
        playButtonView = null;
        allTextView.setOnClickListener(null);
        allTextView = null;
        allPopularTextView.setOnClickListener(null);
        allPopularTextView = null;
    }
}
