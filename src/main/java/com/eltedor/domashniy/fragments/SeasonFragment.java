/*
 * Shows the tracks of one season of a project in a horizontal list that loads further pages as the
 * user scrolls. The first request starts in onActivityCreated, after onCreateView has read the
 * season and project ids and built scrollListener. Each non-empty page either creates the adapter
 * or appends to it, and then advances page. The listener's loading flag is raised before each
 * request and lowered only after an error or a full page of ten, so a short or empty page stops
 * further loading. While a later page is pending, a placeholder track with id -1 sits at the end
 * of the list.
 */
package com.eltedor.domashniy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eltedor.domashniy.R;
import com.eltedor.domashniy.adapters.OneSeasonAdapter;
import com.eltedor.domashniy.api.Server;
import com.eltedor.domashniy.decorators.HorizontalRecyclerViewDecorator;
import com.eltedor.domashniy.model.Track;
import com.eltedor.domashniy.utils.LoadMoreScrollListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class SeasonFragment extends BaseFragment
        implements LoadMoreScrollListener.OnLoadMoreListener {

    private static final String SEASON_ID = "season_id";
    private static final String PROJECT_ID = "project_id";

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.progressBar) ProgressBar progressBar;

    /**
     * The next page to request; it starts at 1 and grows by one after each non-empty response.
     */
    private int page = 1;
    private long seasonId;
    private long projectId;
    private LoadMoreScrollListener scrollListener;
    private OneSeasonAdapter adapter;

    /**
     * Both values are unboxed by putInt and putLong, so passing null throws NullPointerException.
     */
    public static SeasonFragment newInstance(Integer seasonId, Long projectId) {
        Bundle arguments = new Bundle();
        arguments.putInt(SEASON_ID, seasonId);
        arguments.putLong(PROJECT_ID, projectId);

        SeasonFragment fragment = new SeasonFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String getFlurryScreenName() {
        return null;
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadTracks relies on scrollListener, which onCreateView has already created because it
        // runs before this callback.
        loadTracks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_in_tab, container, false);
        ButterKnife.bind(this, view);

        if (getArguments() != null) {
            // Missing keys default to 0; with no arguments at all, both ids stay 0.
            seasonId = getArguments().getInt(SEASON_ID, 0);
            projectId = getArguments().getLong(PROJECT_ID, 0);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        scrollListener = new LoadMoreScrollListener(layoutManager, this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        // The count check keeps the decoration from being added more than once to this
        // RecyclerView.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new HorizontalRecyclerViewDecorator());
        }

        return view;
    }

    @Override
    public void onLoadMore() {
        // placeholder item with id -1 shows the loading indicator
        Track dummyTrack = new Track();
        dummyTrack.setId(-1);
        // The placeholder is appended before the request, so removeProgressItem can find it as the
        // last item when an error arrives or the data runs out.
        adapter.addTracks(Collections.singletonList(dummyTrack));

        loadTracks();
    }

    private void loadTracks() {
        // Raised for the whole request; only the error path or a full page lowers it again.
        scrollListener.setLoading(true);
        // projectId is narrowed to int for the request, so only its low 32 bits are sent.
        Server.getTracks((int) projectId, page, seasonId,
                new Server.SimpleResponseListener<Track[]>() {
                    @Override
                    public void onError(String errorMessage) {
                        super.onError(errorMessage);

                        scrollListener.setLoading(false);
                        // On an error before the first page, adapter is still null, so
                        // removeProgressItem returns without changing anything.
                        removeProgressItem();
                    }

                    @Override
                    public void onSuccess(Track[] tracks) {
                        super.onSuccess(tracks);
                        if (tracks != null && tracks.length > 0) {
                            ArrayList<Track> trackList = new ArrayList<>(Arrays.asList(tracks));

                            // set the first page
                            if (adapter == null) {
                                adapter = new OneSeasonAdapter(trackList);
                                progressBar.setVisibility(View.GONE);
                                recyclerView.setAdapter(adapter);
                            } else { // append next pages
                                adapter.addTracks(trackList);
                            }

                            // For example, after a first page of 10 tracks page becomes 2, and the
                            // next onLoadMore requests page 2.
                            ++page;

                            // A page size of ten is assumed; for example, a page of 7 tracks
                            // leaves the flag raised, so no further pages are requested.
                            if (tracks.length == 10) // data is not over
                                scrollListener.setLoading(false);
                            else
                                scrollListener.setLoading(true); // data is over
                        } else {
                            // An empty or null page ends paging, hides the initial spinner, and
                            // drops any trailing placeholder.
                            scrollListener.setLoading(true); // data is over
                            progressBar.setVisibility(View.GONE);
                            removeProgressItem();
                        }
                    }
                }
        );
    }

    private void removeProgressItem() {
        // With no adapter or an empty list there is nothing to remove.
        if (adapter == null || adapter.getTracks().isEmpty()) {
            return;
        }
        // Only a trailing item with id -1 is removed, so a real track at the end is never dropped.
        if (adapter.getTracks().get(adapter.getTracks().size() - 1).getId() == -1) {
            adapter.removeTrack(adapter.getTracks().size() - 1);
        }
    }
}
