/*
 * Item decoration that puts one standard margin below every item of a RecyclerView. The other
 * sides keep whatever the base class sets.
 */
package com.eltedor.domashniy.decorators;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eltedor.domashniy.R;

public class DefaultRecyclerViewDecorator extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int margin = view.getContext().getResources().getDimensionPixelSize(R.dimen.std_margin);
        outRect.bottom = margin;
    }
}
