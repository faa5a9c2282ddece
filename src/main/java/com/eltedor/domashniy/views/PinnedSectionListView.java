/*
 * onScroll finds the nearest section row at or above the first visible position, builds a detached
 * copy of it once per section and computes how far the next section lifts it; dispatchDraw then
 * paints that copy and its shadow over the rows. Adapter changes reset pinnedPosition to -1, so
 * the next scroll rebuilds the copy. The list is its own scroll listener, so setting another one
 * stops the pinning.
 */
package com.eltedor.domashniy.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the section row of the topmost visible item pinned at its top. The adapter
 * says which rows are sections; the next section pushes the pinned one up as it arrives. A shadow
 * under the pinned row can be switched off.
 */
public class PinnedSectionListView extends ListView implements AbsListView.OnScrollListener {

    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * True when rows of this view type are sections, pinned while their items scroll.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    private static final int SHADOW_HEIGHT_DP = 8;

    private View pinnedView;
    private int pinnedPosition = -1;
    /**
     * Zero or negative: the number of pixels the copy is lifted, so the next section can push it
     * off.
     */
    private int translateY;
    private boolean shadowVisible = true;
    private final GradientDrawable shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{Color.parseColor("#ffa0a0a0"), Color.parseColor("#50a0a0a0"), Color.parseColor("#00a0a0a0")});
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            pinnedPosition = -1;
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    /**
     * Moving the observer means only the current adapter's changes reset the pin, and the reset
     * makes the first scroll build a copy from the new adapter.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter old = getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(dataSetObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedSectionListAdapter) || visibleItemCount == 0) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        PinnedSectionListAdapter sections = (PinnedSectionListAdapter) adapter;
        int section = -1;
        // Walking back also finds a section far above the screen, at a cost of up to
        // firstVisibleItem+1 view-type lookups per scroll.
        for (int position = firstVisibleItem; position >= 0; position--) {
            if (sections.isItemViewTypePinned(sections.getItemViewType(position))) {
                section = position;
                break;
            }
        }
        // A section row that is itself at the very top needs no copy over it.
        if (section == -1 || (section == firstVisibleItem && getChildAt(0).getTop() >= 0)) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // Scrolling within one section reuses the copy; the adapter is asked for a new view, with
        // no recycled one, only when the section changes.
        if (section != pinnedPosition) {
            pinnedPosition = section;
            pinnedView = sections.getView(section, null, this);
            // The copy is never added to the list and gets no layout pass, so it is measured here
            // to the list's inner width with free height and laid out at 0,0.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            pinnedView.measure(widthSpec, heightSpec);
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        }
        // The next section row pushes the pinned one up as it reaches it.
        translateY = 0;
        for (int i = 1; i < visibleItemCount; i++) {
            if (sections.isItemViewTypePinned(sections.getItemViewType(firstVisibleItem + i))) {
                int top = getChildAt(i).getTop();
                // Example: a 48px copy with the next section's top at 30px gives translateY -18,
                // so the copy's bottom meets that row; a top at 48px or lower leaves it at 0.
                if (top < pinnedView.getHeight()) {
                    translateY = top - pinnedView.getHeight();
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView == null) {
            return;
        }
        canvas.save();
        // Offset by the padding, since the copy was laid out at 0,0, and by translateY to slide it
        // up.
        canvas.translate(getPaddingLeft(), getPaddingTop() + translateY);
        drawChild(canvas, pinnedView, getDrawingTime());
        if (shadowVisible) {
            // 8dp is 24px at density 3; since it is drawn on the same translated canvas, the
            // shadow moves up with the copy.
            int shadowHeight = (int) (SHADOW_HEIGHT_DP * getResources().getDisplayMetrics().density);
            shadowDrawable.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + shadowHeight);
            shadowDrawable.draw(canvas);
        }
        canvas.restore();
    }
}
