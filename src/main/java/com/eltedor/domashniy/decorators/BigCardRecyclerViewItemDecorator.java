/*
 * Spaces cards in a RecyclerView where positions 0 and 1 form a left column and positions 2 and 3
 * a right column. Every item gets a full right and bottom margin. Left-column items also get a
 * full left margin and only half a right margin, and right-column items get half a left margin.
 * The last item is reset to a full right margin.
 */
package com.eltedor.domashniy.decorators;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eltedor.domashniy.R;

public class BigCardRecyclerViewItemDecorator extends RecyclerView.ItemDecoration {

    private static final int TOP_LEFT_POSITION = 0;

    private static final int BOT_LEFT_POSITION = 1;

    private static final int TOP_RIGHT_POSITION = 2;

    private static final int BOT_RIGHT_POSITION = 3;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int margin = view.getContext().getResources().getDimensionPixelSize(R.dimen.std_margin);

        outRect.right = margin;
        outRect.bottom = margin;

        // With a 16px margin, position 0 gets left 16, right 8 and bottom 16, while position 2
        // gets left 8 and right 16. Positions from 4 on keep a left of 0.
        if (parent.getChildAdapterPosition(view) == TOP_LEFT_POSITION || parent.getChildAdapterPosition(view) == BOT_LEFT_POSITION) {
            outRect.left = margin;
            outRect.right = margin / 2;
        }

        // This runs after the left-column case, so a last item in that column still ends with the
        // full right margin.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.right = margin;
        }

        if (parent.getChildAdapterPosition(view) == TOP_RIGHT_POSITION || parent.getChildAdapterPosition(view) == BOT_RIGHT_POSITION) {
            outRect.left = margin / 2;
        }
    }

}
