package com.eltedor.domashniy.views.endlesslistview;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter of an EndlessListView: it holds the rows loaded so far, and EndlessListView adds each
 * new page to it. Subclasses build the row views.
 */
public abstract class EndlessAdapter<T> extends ArrayAdapter<T> {

    protected final Context mContext;

    public EndlessAdapter(Context context, List<T> list) {
        super(context, 0, list);
        mContext = context;
    }
}
