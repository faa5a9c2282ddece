/*
 * Displays the projects of one category in a horizontally scrolling staggered grid with two rows.
 * newInstance stores the category id as a string argument. onActivityCreated reads that argument
 * back and requests the first page of projects. The success callback then installs the layout
 * manager, decoration and adapter, and hides the progress bar. onCreateView binds the views before
 * onActivityCreated runs, so both callbacks can touch recyclerView and progressBar.
 */
package com.eltedor.domashniy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eltedor.domashniy.R;
import com.eltedor.domashniy.adapters.ProjectCardRecyclerViewAdapter;
import com.eltedor.domashniy.api.Server;
import com.eltedor.domashniy.decorators.BigCardRecyclerViewItemDecorator;
import com.eltedor.domashniy.model.CategoryId;
import com.eltedor.domashniy.model.Project;

import java.util.Arrays;

public class ProjectFragment extends BaseFragment {

    /**
     * Span count of the horizontal StaggeredGridLayoutManager, which here is the number of rows.
     */
    private static final int ROWS_COUNT = 2;

    /**
     * Holds null when newInstance was given a null CategoryId, because the argument is then stored
     * as null.
     */
    private String categoryId;
    private final static String CATEGORY_ID = "CATEGORY_ID";

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.progressBar) ProgressBar progressBar;

    private void loadProjects() {
        // Only page 1 is ever requested, so the grid shows just the first response.
        Server.getProjects(1, categoryId, new Server.SimpleResponseListener<Project[]>() {
            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                // The progress bar is hidden on both outcomes, so a failed request does not leave
                // it spinning.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Project[] projects) {
                super.onSuccess(projects);
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(ROWS_COUNT, StaggeredGridLayoutManager.HORIZONTAL));
                recyclerView.addItemDecoration(new BigCardRecyclerViewItemDecorator());

                // The height is overridden only when the dimension resolves to more than zero
                // pixels; otherwise the height from the layout file stays.
                if (getResources().getDimensionPixelOffset(R.dimen.card_checker_height) > 0) {
                    ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.card_checker_height);
                    recyclerView.setLayoutParams(layoutParams);
                }

                ProjectCardRecyclerViewAdapter adapter = new ProjectCardRecyclerViewAdapter(Arrays.asList(projects));
                recyclerView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected String getFlurryScreenName() {
        return null;
    }

    public static ProjectFragment newInstance(CategoryId id) {
        Bundle args = new Bundle();
        // A null id is stored as a null string rather than as the text "null", so getString later
        // returns null.
        args.putString(CATEGORY_ID, id != null ? id.toString() : null);

        ProjectFragment fragment = new ProjectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments no request is made and the progress bar stays visible.
        if (getArguments() != null) {
            categoryId = getArguments().getString(CATEGORY_ID);
            loadProjects();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_in_tab, container, false);
        ButterKnife.bind(this, view);

        return view;
    }
}
