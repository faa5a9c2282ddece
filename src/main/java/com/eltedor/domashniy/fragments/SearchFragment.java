/*
 * Shows a grid of recommended projects when opened and, on request, swaps it for a vertical list
 * of search results in the same RecyclerView, replacing the layout manager and adapter each time.
 * On view creation it chains three requests: first the widgets, then the first widget's content,
 * then the projects named by that content's item ids. The resulting adapter is kept in recAdapter
 * so recommendations can be shown again without reloading. A caller drives searchProjects,
 * showRecommendations and setCancelled through SearchInterface, and isCancelled marks a pending
 * search as stale. The host context must implement ResultCallback.
 */
package com.eltedor.domashniy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eltedor.domashniy.R;
import com.eltedor.domashniy.activities.ProjectActivity;
import com.eltedor.domashniy.adapters.RecommendationsListAdapter;
import com.eltedor.domashniy.adapters.SearchedProjectsAdapter;
import com.eltedor.domashniy.api.Server;
import com.eltedor.domashniy.model.Project;
import com.eltedor.domashniy.model.WidgetContentModel;
import com.eltedor.domashniy.model.WidgetContentItemModel;
import com.eltedor.domashniy.model.WidgetModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SearchFragment extends BaseFragment implements SearchInterface, SearchedProjectsAdapter.OnProjectClickListener, RecommendationsListAdapter.OnRecommendationClickListener {

    @BindView(R.id.search_title)
    TextView textTitle;
    @BindView(R.id.searched_string)
    RecyclerView searchedProjectsRv;
    @BindView(R.id.nothing_tv)
    TextView nothingTv;
    @BindView(R.id.nothing_found_layout)
    RelativeLayout nothingWasFound;
    @BindView(R.id.progress)
    FrameLayout progress;
    /**
     * Null until the recommendation chain succeeds; showRecommendedProjects called before then
     * installs a null adapter, leaving the list empty.
     */
    private RecommendationsListAdapter recAdapter;
    private ResultCallback resultCallback;
    public static final int SPAN_COUNT = 3;
    /**
     * Set from outside through setCancelled, read when search results arrive, and cleared by
     * showRecommendations.
     */
    private AtomicBoolean isCancelled = new AtomicBoolean(false);

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    protected String getFlurryScreenName() {
        return "\u0413\u043b\u0430\u0432\u043d\u044b\u0439 \u044d\u043a\u0440\u0430\u043d";
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "Search";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ResultCallback, otherwise this cast throws ClassCastException
        // during attach.
        resultCallback = (ResultCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Started here rather than in onCreate because the callbacks touch progress, which
        // ButterKnife binds in onCreateView.
        loadWidgets();
    }

    public void searchProjects(String string) {
        // A detached fragment does nothing, which avoids touching views and resources without a
        // context.
        if (getContext() == null) {
            return;
        }

        progress.setVisibility(View.VISIBLE);
        textTitle.setText(R.string.projects);
        Server.getSearchedProjects(string, new Server.SimpleResponseListener<Project[]>() {
            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                progress.setVisibility(View.GONE);
                Log.e("getPrograms", errorMessage);
            }

            @Override
            public void onSuccess(Project[] projects) {
                // The overlay is hidden before the result is inspected, so every success path,
                // including a null array, removes it.
                progress.setVisibility(View.GONE);
                // A null array leaves the screen unchanged. An empty array shows the nothing-found
                // panel over the current list. A non-empty array replaces the list, unless the
                // search was marked cancelled.
                if (projects != null) {
                    if (projects.length > 0) {
                        if (!isCancelled.get()) {
                            searchedProjectsRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            setAdapter(projects);
                            textTitle.setText(R.string.projects);
                            nothingWasFound.setVisibility(View.GONE);
                        } else {
                            // Results of a search flagged cancelled are discarded and the screen
                            // falls back to recommendations, which also clears the flag.
                            showRecommendations();
                        }
                    } else {
                        nothingWasFound.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void showRecommendations() {
        if (getContext() == null) {
            return;
        }

        // The flag is cleared here so that the next search is not discarded as well.
        isCancelled.set(false);
        textTitle.setText(R.string.recommendations);
        showRecommendedProjects();
        nothingWasFound.setVisibility(View.GONE);
        // The host is notified only after the screen has switched; the getContext check above
        // means the fragment is attached, so resultCallback was set in onAttach.
        resultCallback.done();
    }

    public void setCancelled(boolean cancelled) {
        isCancelled.set(cancelled);
    }

    private void setAdapter(Project[] projects) {
        // This fragment is passed as the click listener, so taps reach onProjectClicked.
        SearchedProjectsAdapter projectsAdapter = new SearchedProjectsAdapter(getActivity(), Arrays.asList(projects), this);
        searchedProjectsRv.setAdapter(projectsAdapter);
    }

    private void loadWidgets() {
        progress.setVisibility(View.VISIBLE);
        Server.getWidgets(new Server.SimpleResponseListener<WidgetModel[]>() {
            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(WidgetModel[] widgetModels) {
                super.onSuccess(widgetModels);

                if (widgetModels != null && widgetModels.length > 0) {
                    // Only the first widget is used; its id and type value select the content to
                    // load.
                    WidgetModel widgetModel = widgetModels[0];
                    loadWidgetContent(widgetModel.getId(), widgetModel.getWidgetType().getValue());
                }
            }
        });
    }

    private void loadWidgetContent(Long id, String type) {
        Server.getWidgetContent(id, type, new Server.SimpleResponseListener<WidgetContentModel>() {
            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(WidgetContentModel widgetContentModel) {
                super.onSuccess(widgetContentModel);

                List<WidgetContentItemModel> items = widgetContentModel.getItems();
                // The ids are collected into a List so that its toString produces the bracketed,
                // comma-separated form that getProjects trims.
                List<Object> ids = new ArrayList<>();
                for (WidgetContentItemModel item : items) {
                    ids.add(item.getId());
                }

                getProjects(ids.toString());
            }
        });
    }

    // Takes a list's string form like "[1, 2, 3]" and sends it as "1,2,3".
    private void getProjects(String ids) {
        // An empty id list gives "[]", and substring(1, 1) turns it into an empty string; the
        // input must be at least two characters long, or substring throws.
        String cleanedString = ids.substring(1, ids.length() - 1).replaceAll(" ", "");

        Server.getRecommendedProjects(cleanedString, new Server.SimpleResponseListener<Project[]>() {
            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Project[] projects) {
                // This callback does not hide the progress overlay itself; setupRecommendations
                // does it after the grid is installed.
                setupRecommendations(projects);
            }
        });
    }

    private void setupRecommendations(Project[] projects) {
        // Arrays.asList wraps the array in a fixed-size list backed by that array, without
        // copying.
        List<Project> recommendedProjects = Arrays.asList(projects);

        recAdapter = new RecommendationsListAdapter(getActivity(), recommendedProjects, this);

        // The grid is installed as soon as the projects arrive, whatever the list is showing at
        // that moment.
        showRecommendedProjects();
        progress.setVisibility(View.GONE);
    }

    private void showRecommendedProjects() {
        // The title is changed only while attached, and only if the resource text is non-empty.
        if (getContext() != null && !TextUtils.isEmpty(getContext().getString(R.string.recommendations))) {
            textTitle.setText(getContext().getString(R.string.recommendations));
        }
        // A new GridLayoutManager is created on each call, because searchProjects installs a
        // LinearLayoutManager in the same RecyclerView.
        searchedProjectsRv.setLayoutManager(new GridLayoutManager(getActivity(), SPAN_COUNT));
        searchedProjectsRv.setAdapter(recAdapter);
    }

    @Override
    public void onProjectClicked(Project project) {
        ProjectActivity.start(getContext(), project);
    }

    @Override
    public void onRecommendationClicked(Project project) {
        // Recommendation taps and search-result taps both open ProjectActivity for the tapped
        // project.
        ProjectActivity.start(getContext(), project);
    }
}
