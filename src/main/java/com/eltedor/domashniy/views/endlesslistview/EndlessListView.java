package com.eltedor.domashniy.views.endlesslistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltedor.domashniy.R;

import java.util.List;

/**
 * ListView that adds a loading footer and asks its EndlessListener for more rows once scrolled to
 * the end. It becomes its own scroll listener only in setLoadingView, so nothing loads until that
 * has been called.
 */
public class EndlessListView extends ListView implements AbsListView.OnScrollListener {

    /** The callback used to indicate the list has reached the bottom. */
    public interface EndlessListener {

    /**
     * Called at most once per load: isLoading stays true until addNewData or stopLoading resets
     * it.
     */
    void loadData();
    }

    /** The adapter to use to interact with the data. */
    private EndlessAdapter adapter;

    /** The View to show while loading. */
    private View           footer;

    /** The listener to call when new data is needed. */
    private EndlessListener listener;

    /** Flag indicating if we have called for more data but not received it yet. */
    private boolean        isLoading;

    /**
     * Instantiates a new EndlessListView object.
     * 
     * @param context The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     */
    public EndlessListView(final Context context) {
        super(context);
    }

    /**
     * Instantiates a new EndlessListView object.
     * 
     * @param context The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public EndlessListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new EndlessListView object.
     * 
     * @param context The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *            will be applied (beyond what is included in the theme). This
     *            may either be an attribute resource, whose value will be
     *            retrieved from the current theme, or an explicit style
     *            resource.
     */
    public EndlessListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called when we have new data to add to the list.
     * 
     * @param data some MORE data to put in the list.
     */
    public void addNewData(List<?> data) {

        // Hide loading view, if still shown
        if (getLastVisiblePosition() > adapter.getCount()) {
            // The footer is removed only when the last visible position is past the adapter's item
            // count.
            removeFooterView(footer);
        }

        // Add new data to adapter
        adapter.addAll(data);

        // Indicate data set changed for ListView
        adapter.notifyDataSetChanged();

        // No longer loading
        isLoading = false;
    }

    /**
     * Returns the currently set EndlessListener.
     * 
     * @return the EndlessListener
     */
    public EndlessListener getListener() {
        return listener;
    }

    /** {@inheritDoc} */
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

        if (getAdapter() == null) {
            return;
        }

        // An empty adapter never triggers a load, so the first batch has to be added some other
        // way.
        if (getAdapter().getCount() == 0) {
            return;
        }

        // If we reached the end of the list and aren't loading...
        if (!((firstVisibleItem + visibleItemCount) < totalItemCount) && !isLoading) {
            // add the loading view to the bottom of the list
            if (getFooterViewsCount() == 0) {
                // With no footer inflated, this returns before isLoading is set, so loadData is
                // never called.
                if (footer == null) {
                    return;
                }
                // Re-adds the footer that addNewData or stopLoading may have removed.
                addFooterView(footer);
            }

            // indicate the we are loading
            isLoading = true;

            // if we have a listener
            if (listener != null) {

                // notify the listener that we are trying to load more data
                listener.loadData();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    /**
     * Sets the EndlessListener to callback when we need more data.
     * 
     * @param listener the EndlessListener
     */
    public void setListener(final EndlessListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the View to show when loading more data.
     * 
     * @param resId the layout Id
     * @param text the loading text
     */
    public void setLoadingView(final int resId, String text) {
        // if the view is set don't set it again
        if (getFooterViewsCount() > 0) {
            // This checks for any footer view, not only this one, so a second call leaves the
            // first footer and its text unchanged.
            return;
        }

        // Inflate the loading view
        footer = ((LayoutInflater) super.getContext().getSystemService("layout_inflater")).inflate(resId, null);

        // The layout may lack text_loading. In that case the text is ignored.
        TextView loadingText = (TextView) footer.findViewById(R.id.text_loading);
        if (loadingText != null) {
            loadingText.setText(text);

            if (TextUtils.isEmpty(text)) {
                // With empty text the label's padding is dropped so the blank row takes no height.
                footer.findViewById(R.id.text_loading).setPadding(0, 0, 0, 0);
            }
        }

        // Show the loading view at the bottom of the list
        addFooterView(footer);
        // Set the OnScrollListener that will determine when we are at the end
        // and need to download more
        setOnScrollListener(this);
    }

    /**
     * Sets the adapter to use with the list.
     * 
     * @param adapter the ListAdapter for the EndlessListView
     */
    public void setAdapter(final EndlessAdapter adapter) {
        // addNewData uses this field, so calling it before setAdapter throws a
        // NullPointerException.
        super.setAdapter(adapter);
        this.adapter = adapter;

        // Hide loading view, if still shown
        if (getLastVisiblePosition() > adapter.getCount()) {
            removeFooterView(footer);
        }
    }

    /**
     * Stop loading.
     */
    public void stopLoading() {
        // Hide loading view
        isLoading = false;
        // After this no more loadData calls happen until setLoadingView adds the footer and scroll
        // listener again.
        removeFooterView(footer);
        setOnScrollListener(null);
    }
}
