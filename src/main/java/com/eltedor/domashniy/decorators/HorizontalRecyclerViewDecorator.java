/*
 * Spaces the items of a horizontal RecyclerView. Each item gets half a margin on its right, the
 * first item also gets a full left margin, and the last item gets a full right margin instead of
 * the half.
 */
package com.eltedor.domashniy.decorators;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eltedor.domashniy.R;

public class HorizontalRecyclerViewDecorator extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int halfMargin = view.getContext().getResources().getDimensionPixelSize(R.dimen.half_margin);
        outRect.right = halfMargin;

        int fullMargin = view.getContext().getResources().getDimensionPixelSize(R.dimen.std_margin);
        // Because of the else, a list with a single item gets only the full left margin and keeps
        // the half right margin.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = fullMargin;
        } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.right = fullMargin;
        }
    }
}
