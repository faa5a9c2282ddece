/*
 * Shows popular tracks, optionally for one category, in a RecyclerView filled from a server
 * request. newInstance stores the category id as a string argument, and onCreateView inflates and
 * binds the views. onActivityCreated then reads the argument and starts loadTracks, so the views
 * already exist when the response arrives. The success callback sets up the list, fills it with a
 * PopularTracksAdapter and hides the progress bar.
 */
package com.eltedor.domashniy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eltedor.domashniy.R;
import com.eltedor.domashniy.adapters.PopularTracksAdapter;
import com.eltedor.domashniy.api.Server;
import com.eltedor.domashniy.decorators.DefaultRecyclerViewDecorator;
import com.eltedor.domashniy.model.CategoryId;
import com.eltedor.domashniy.model.Track;

import java.util.Arrays;

public class PopularFragment extends BaseFragment {

    static private final String CATEGORY_ID = "CATEGORY_ID";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private String categoryId;

    public static PopularFragment newInstance(@Nullable CategoryId categoryId) {
        Bundle args = new Bundle();
        // A null category is stored as a null string, and that null is later passed to the server
        // request unchanged.
        args.putString(CATEGORY_ID, categoryId != null ? categoryId.toString() : null);
        PopularFragment fragment = new PopularFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return null;
    }

    @Override
    protected String getFlurryScreenName() {
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments no request is made and the progress bar stays visible.
        if (getArguments() != null) {
            categoryId = getArguments().getString(CATEGORY_ID);
            loadTracks();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_in_tab, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    private void loadTracks() {
        Server.getPopularTracks(categoryId, new Server.SimpleResponseListener<Track[]>() {
            @Override
            public void onError(String error) {
                super.onError(error);
            }

            @Override
            public void onSuccess(Track[] response) {
                super.onSuccess(response);
                // The list is configured only once data arrives: a vertical LinearLayoutManager,
                // nested scrolling off and the default item decoration.
                PopularFragment.this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                PopularFragment.this.recyclerView.setNestedScrollingEnabled(false);
                PopularFragment.this.recyclerView.addItemDecoration(new DefaultRecyclerViewDecorator());
                // Arrays.asList wraps the response array in a fixed-size list backed by that
                // array.
                PopularTracksAdapter tracksAdapter = new PopularTracksAdapter(Arrays.asList(response));
                PopularFragment.this.recyclerView.setAdapter(tracksAdapter);
                PopularFragment.this.progressBar.setVisibility(View.GONE);
            }
        });
    }
}
