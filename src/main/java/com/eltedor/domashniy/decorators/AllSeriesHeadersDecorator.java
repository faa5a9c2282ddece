/*
 * Reserves space above the rows that start a season and paints one reusable TextView into that
 * space, so no header views are added to the RecyclerView. getItemOffsets adds headerOffset pixels
 * of top inset at section positions. onDrawOver runs after the children are drawn; it lays the
 * TextView out to the list's width and paints it for each visible child whose title differs from
 * the last one drawn. Both methods ask the SectionCallback by adapter position, so its answers
 * must match the adapter's current data.
 */
package com.eltedor.domashniy.decorators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltedor.domashniy.R;

/**
 * Draws a season title above the first row of each season. The callback says which positions
 * start a section and what its title is. When sticky, the current season's title stays at the
 * top of the list until the next season's header pushes it away.
 */
public class AllSeriesHeadersDecorator extends RecyclerView.ItemDecoration {

    public interface SectionCallback {
        boolean isSection(int position);

        String getSectionHeaderName(int position);
    }

    /**
     * Serves both as the top inset in pixels and as the exact height of the drawn header, so the
     * header fills the gap it reserved.
     */
    private final int headerOffset;
    private final boolean sticky;
    private final SectionCallback sectionCallback;
    private final TextView headerView;

    public AllSeriesHeadersDecorator(Context context, int headerHeight, boolean sticky, SectionCallback sectionCallback) {
        this.headerOffset = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
        // This view is never attached to a window, so onDrawOver measures it and lays it out by
        // hand before it is drawn.
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER_VERTICAL);
        headerView.setBackgroundColor(context.getResources().getColor(R.color.main_color_bg));
        headerView.setTextColor(context.getResources().getColor(android.R.color.white));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.std_margin);
        headerView.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // A view that an animation is adding or removing can report NO_POSITION; such a view gets
        // no inset.
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = headerOffset;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        // Measure and layout run only when the width changes, for example on the first draw while
        // the TextView is still 0 wide, or after the list is resized. Without them, draw would
        // paint nothing.
        if (headerView.getWidth() != parent.getWidth()) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(headerOffset, View.MeasureSpec.EXACTLY);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(parent.getWidth(), headerOffset));
            headerView.measure(widthSpec, heightSpec);
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }
        String previousHeader = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String title = sectionCallback.getSectionHeaderName(position);
            // Both cells of a season's first row are sections; the title is drawn once.
            if (title == null || title.equals(previousHeader)) {
                continue;
            }
            // When not sticky, only rows that start a section get a header. When sticky, the first
            // visible row of each new title gets one even if it sits mid-season, and that is how
            // the current season's title shows at the top.
            if (sticky || sectionCallback.isSection(position)) {
                headerView.setText(title);
                // save and restore keep the translate from carrying over to later headers or to
                // other decorations drawn on the same canvas.
                canvas.save();
                // Sticky mode clamps at 0, so a header whose row has partly scrolled out stays at
                // the list's top. For example, a child at top 20 with a 48 px offset draws at 0
                // when sticky and at -28 otherwise.
                float top = sticky ? Math.max(0, child.getTop() - headerOffset) : child.getTop() - headerOffset;
                canvas.translate(0, top);
                headerView.draw(canvas);
                canvas.restore();
                // Recorded only after a header is drawn, so a title is skipped as a repeat only
                // when it was already painted earlier in this pass.
                previousHeader = title;
            }
        }
    }
}
