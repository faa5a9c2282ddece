/*
 * Builds the live-broadcast screen: a horizontal timeline of the day's episodes, the current
 * episode's description and seasons, and two tabbed pagers of popular items and projects.
 * onActivityCreated requests the TV program, and its callback fills the timeline and makes the
 * episode whose isPlayNow flag is set the current one. It then loads that project's seasons and
 * starts a one-second ticker that refreshes the current row's progress. The adapter calls
 * updateSliderPosition to move to the next row, which reruns the same season, description and
 * project updates. The click handlers read the shared current-episode fields, and onDestroyView
 * stops the ticker so the next view starts a fresh one.
 */
package com.eltedor.domashniy.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.activities.AllSeriesActivity;
import com.eltedor.domashniy.activities.MainActivity;
import com.eltedor.domashniy.activities.VideoActivity;
import com.eltedor.domashniy.adapters.LiveTvProgramAdapter;
import com.eltedor.domashniy.adapters.TabsViewPagerAdapter;
import com.eltedor.domashniy.api.Server;
import com.eltedor.domashniy.decorators.HorizontalRecyclerViewDecorator;
import com.eltedor.domashniy.model.CategoryId;
import com.eltedor.domashniy.model.Episode;
import com.eltedor.domashniy.model.Program;
import com.eltedor.domashniy.model.Project;
import com.eltedor.domashniy.model.ProjectSeasons;
import com.eltedor.domashniy.utils.EpisodeHelper;
import com.eltedor.domashniy.utils.ViewHelper;
import com.eltedor.domashniy.viewholders.LiveTvProgramViewHolder;
import com.eltedor.domashniy.views.EllipsizingTextView;
import com.eltedor.domashniy.views.EnableSwipeViewPager;
import com.eltedor.domashniy.views.WrapContentViewPager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ru.welsavia.channelone.tv1player.player.PlayerLiveFragmentBuilder;
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragment;
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerListener;

public class LiveFragment extends BaseFragment implements LiveTvProgramAdapter.LiveTvProgramViewHolderListener {

    /**
     * Above this many measured lines the expand arrow appears, and it is also the height the arrow
     * collapses back to.
     */
    public static final int DEFAULT_LINE_COUNT = 5;
    /**
     * The same four titles, in the same order, label both the tabs made in initTabs and the pages
     * added to each pager adapter, so tab index i always matches page i.
     */
    public static final String ALL = "Всё", SHOWS = "Шоу", SERIALS = "Сериалы", PROGRAMMS = "Программы";
    /**
     * Used only when the description text itself is tapped, separately from the arrow's toggle.
     */
    public static final int DEFAULT_MAX_LINES_FOR_DESCRIPTION = 3;
    @BindView(R.id.container)
    FrameLayout container;

    @BindView(R.id.rv_live_screen_time_line)
    RecyclerView rvLiveScreenTimeLine;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.description)
    EllipsizingTextView description;

    @BindView(R.id.popularTabLayout)
    TabLayout popularTabLayout;
    @BindView(R.id.popularViewPager)
    WrapContentViewPager popularViewPager;
    @BindView(R.id.popularTabLayoutContainer)
    LinearLayout popularTabLayoutContainer;

    @BindView(R.id.projectsTabLayout)
    TabLayout projectsTabLayout;
    @BindView(R.id.projectsViewPager)
    WrapContentViewPager projectsViewPager;
    @BindView(R.id.projectsTabLayoutContainer)
    LinearLayout projectsTabLayoutContainer;

    @BindView(R.id.seasonsTabLayout)
    TabLayout seasonsTabLayout;
    @BindView(R.id.seasonsViewPager)
    WrapContentViewPager seasonsViewPager;
    @BindView(R.id.seasonsTabLayoutContainer)
    LinearLayout seasonsTabLayoutContainer;
    @BindView(R.id.watchAllEpisodesButton)
    Button watchAllEpisodesButton;
    @BindView(R.id.watch_from_start_button)
    Button watchFromStartButton;
    @BindView(R.id.playButton)
    ImageView playButton;
    @BindView(R.id.expandImageView)
    ImageView expandImageView;

    /**
     * Created in initTvProgram's callback, and updateSliderPosition scrolls through it, so the
     * first program load must finish before that method runs.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Created on the first startLivePlayer call; while the reference is set, later calls only
     * reapply the keep-screen-on flag.
     */
    private WeakReference<ValvoroTVPlayerFragment> tv1PlayerFragment;
    /**
     * Hot one-second ticker created by initTimer; it is non-null while a ticker is running for the
     * current view.
     */
    private ConnectableObservable<Long> observable;
    /**
     * The single progress subscription; onTimerSubscribe replaces it only when it is null or
     * already disposed.
     */
    private Disposable disposable;
    /**
     * Keeps the published ticker emitting until onDestroyView disposes it.
     */
    private Disposable connection;
    /**
     * Held so setProjectSeasons can detach the previous listeners before attaching new ones, which
     * keeps repeated season reloads from stacking callbacks.
     */
    private TabLayout.TabLayoutOnPageChangeListener seasonsPageChangeListener;
    private TabLayout.OnTabSelectedListener seasonsTabSelectedListener;
    /**
     * Adapter index of the episode on air; the ticker and updateSliderPosition both look up the
     * row at this index.
     */
    private int currentAdapterPosition;
    private String currentProjectId;
    private String currentProjectName;
    /**
     * Parsed from the episode's vm id and set only when that id is non-empty, which is also the
     * only case where the watch-from-start button is shown.
     */
    private Integer currentTrackId;
    private String currentDescription;
    /**
     * Measured after layout and used as the expanded max line count when the arrow is tapped.
     */
    private int lineCount;

    /**
     * The player is configured from a remote config and given the live controls layout before it
     * is built.
     */
    private ValvoroTVPlayerFragment buildTv1Fragment() {
        PlayerLiveFragmentBuilder builder = new PlayerLiveFragmentBuilder();
        builder.buildWithRemoteConfig("https://player.mediavitrina.ru/domashniy/dom_android_app/sdk.json");
        builder.addCustomControlsResource(R.layout.live_controls);
        return builder.getResult();
    }

    /**
     * A null category gives the unfiltered page; the order must match the tab order in initTabs.
     */
    private void initPopularTabsFragments(TabsViewPagerAdapter adapter) {
        adapter.addFragment(PopularFragment.newInstance(null), ALL);
        adapter.addFragment(PopularFragment.newInstance(CategoryId.SERIALS), SERIALS);
        adapter.addFragment(PopularFragment.newInstance(CategoryId.SHOWS), SHOWS);
        adapter.addFragment(PopularFragment.newInstance(CategoryId.PROGRAMS), PROGRAMMS);
    }

    /**
     * The pager uses the child fragment manager, so its pages belong to this fragment rather than
     * to the activity.
     */
    private void initPopularTracks() {
        TabsViewPagerAdapter adapter = new TabsViewPagerAdapter(getChildFragmentManager());
        initPopularTabsFragments(adapter);
        initTabs(popularTabLayout);
        initViewPager(adapter, popularViewPager, popularTabLayout, popularTabLayoutContainer);
    }

    private void initProjects() {
        TabsViewPagerAdapter adapter = new TabsViewPagerAdapter(getChildFragmentManager());
        initProjectsTabFragments(adapter);
        initTabs(projectsTabLayout);
        initViewPager(adapter, projectsViewPager, projectsTabLayout, projectsTabLayoutContainer);
    }

    private void initProjectsTabFragments(TabsViewPagerAdapter adapter) {
        adapter.addFragment(ProjectFragment.newInstance(null), ALL);
        adapter.addFragment(ProjectFragment.newInstance(CategoryId.SERIALS), SERIALS);
        adapter.addFragment(ProjectFragment.newInstance(CategoryId.SHOWS), SHOWS);
        adapter.addFragment(ProjectFragment.newInstance(CategoryId.PROGRAMS), PROGRAMMS);
    }

    /**
     * Removing existing tabs first means a repeated call rebuilds the four tabs instead of
     * appending duplicates.
     */
    private void initTabs(TabLayout tabLayout) {
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText(ALL));
        tabLayout.addTab(tabLayout.newTab().setText(SERIALS));
        tabLayout.addTab(tabLayout.newTab().setText(SHOWS));
        tabLayout.addTab(tabLayout.newTab().setText(PROGRAMMS));
    }

    /**
     * The null check reuses a running ticker across program reloads. publish makes the ticker
     * shared and connect starts it at once, with ticks delivered on the main thread so view
     * holders can be updated.
     */
    private void initTimer() {
        if (observable != null) return;
        observable = Observable.interval(1, TimeUnit.SECONDS)
               .subscribeOn(Schedulers.newThread())
               .observeOn(AndroidSchedulers.mainThread())
               .publish();
        connection = observable.connect();
    }

    /**
     * Links the tabs and the pager both ways: the page-change listener moves the tab indicator on
     * a swipe, and the tab listener moves the pager on a tap.
     */
    private void initViewPager(TabsViewPagerAdapter adapter, EnableSwipeViewPager viewPager, TabLayout tabLayout, LinearLayout tabLayoutContainer) {
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Keeps every page alive; for example, four tabs give a limit of 4, so switching tabs does
        // not recreate pages.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        ViewHelper.setUnderlineMargin(tabLayout);
        ViewHelper.fixTabWidth(tabLayout, adapter);
        final EnableSwipeViewPager viewPagerToUse = viewPager;
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPagerToUse.getAdapter().notifyDataSetChanged();
                viewPagerToUse.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The container is shown only after the pager and tabs are connected.
        tabLayoutContainer.setVisibility(View.VISIBLE);
    }

    public static LiveFragment newInstance() {
        return new LiveFragment();
    }

    /**
     * Subscribes at most once per live subscription, so program reloads add no extra per-second
     * callbacks. On each tick the row at currentAdapterPosition is looked up; if that row is not
     * laid out, the lookup returns null and the tick does nothing.
     */
    private void onTimerSubscribe() {
        if (observable == null) {
            return;
        }
        if (disposable == null || disposable.isDisposed()) {
            disposable = observable.subscribe(index ->
            {
                LiveTvProgramViewHolder holder = (LiveTvProgramViewHolder) rvLiveScreenTimeLine.findViewHolderForAdapterPosition(currentAdapterPosition);
                if (holder != null) {
                    holder.updateProgress();
                }
            });
        }
    }

    /**
     * Rebuilds the seasons pager for a project. An empty id, a request error, an empty response, a
     * null first project or a first project with no seasons hides the whole seasons block instead.
     */
    private void setProjectSeasons(String projectId) {
        if (!TextUtils.isEmpty(projectId)) {
            Server.getProjectInfo(projectId, new Server.SimpleResponseListener<Project[]>() {
                @Override
                public void onError(String error) {
                    super.onError(error);
                    seasonsTabLayoutContainer.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(Project[] projects) {
                    super.onSuccess(projects);
                    // Only the first project in the response is used.
                    if (projects.length == 0 || projects[0] == null) {
                        seasonsTabLayoutContainer.setVisibility(View.GONE);
                    } else {
                        if (projects[0].getProjectSeasons().isEmpty()){
                            seasonsTabLayoutContainer.setVisibility(View.GONE);
                            return;
                        } else {
                            seasonsTabLayoutContainer.setVisibility(View.VISIBLE);
                            seasonsTabLayout.removeAllTabs();
                            TabsViewPagerAdapter tabsViewPagerAdapter = new TabsViewPagerAdapter(getChildFragmentManager());
                            // Pages and tabs are built in two passes over the same map, so their
                            // order matches as long as entrySet and values iterate alike; each
                            // page gets the season key and the project id.
                            for (Map.Entry<Integer, ProjectSeasons> entry : projects[0].getProjectSeasons().entrySet()) {
                                tabsViewPagerAdapter.addFragment(SeasonFragment.newInstance(entry.getKey(), projects[0].getId().longValue()), entry.getValue().getTitle());
                            }
                            for (ProjectSeasons projectSeason : projects[0].getProjectSeasons().values()) {
                                seasonsTabLayout.addTab(seasonsTabLayout.newTab().setText(projectSeason.getTitle()));
                            }

                            seasonsViewPager.setAdapter(tabsViewPagerAdapter);
                            ViewHelper.setUnderlineMargin(seasonsTabLayout);
                            ViewHelper.fixTabWidth(seasonsTabLayout, tabsViewPagerAdapter);

                            // Sizes each tab to its title plus one trailing space, using the
                            // TabLayout's first child as the strip of tab views and child 1 of
                            // each tab as its text view.
                            for (int i = 0; i < seasonsTabLayout.getTabCount(); i++) {
                                LinearLayout vgTab = (LinearLayout) ((ViewGroup) seasonsTabLayout.getChildAt(0)).getChildAt(i);
                                TextView txt = (TextView) vgTab.getChildAt(1);
                                ((ViewGroup.MarginLayoutParams) vgTab.getLayoutParams()).width = ViewHelper.getTextViewWidthByText(txt.getText() + " ", getActivity());
                            }
                        }
                    }

                    // The previous pager listener is removed before a new one is attached, because
                    // each updateSliderPosition call can bring another season reload.
                    if (seasonsPageChangeListener != null) {
                        seasonsViewPager.removeOnPageChangeListener(seasonsPageChangeListener);
                    }
                    seasonsPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(seasonsTabLayout);
                    seasonsViewPager.addOnPageChangeListener(seasonsPageChangeListener);
                    // Every season page stays alive; for example, three seasons give a limit of 3.
                    seasonsViewPager.setOffscreenPageLimit(seasonsTabLayout.getTabCount());

                    if (seasonsTabSelectedListener != null) {
                        seasonsTabLayout.removeOnTabSelectedListener(seasonsTabSelectedListener);
                    }
                    seasonsTabSelectedListener = new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            seasonsViewPager.getAdapter().notifyDataSetChanged();
                            seasonsViewPager.setCurrentItem(tab.getPosition(), true);
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                        }
                    };
                    seasonsTabLayout.addOnTabSelectedListener(seasonsTabSelectedListener);
                }
            });
        } else {
            seasonsTabLayoutContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getFlurryScreenName() {
        // BaseFragment logs this name as an event on every onStart.
        return "Прямой эфир";
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        // Returning null makes BaseFragment skip the GA call for this screen.
        return null;
    }

    /**
     * The frame that startLivePlayer fills with the player fragment.
     */
    public ViewGroup getLivePlayerViewGroup() {
        return container;
    }

    /**
     * Устанавливает описание передачи
     */
    private void setDescription(Episode episode){
        // Empty notes clear the text and hide the arrow. The line count is then measured for
        // either case.
        currentDescription = episode.getNotes();
        if (!TextUtils.isEmpty(currentDescription)) {
            description.setText(currentDescription);
        } else {
            description.setText("");
            expandImageView.setVisibility(View.GONE);
        }
        // The line count is known only after layout, so a one-shot layout listener reads it,
        // removing itself first so it runs once per setDescription call.
        description.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                description.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                lineCount = description.getLineCount(); // get the number of lines here
                // For example, 4 lines hides the arrow. With 8 lines the arrow shows, and each tap
                // toggles the max lines between 5 and 8, flipping the arrow vertically with scaleY
                // -1 while expanded.
                if (lineCount <= DEFAULT_LINE_COUNT) {
                    expandImageView.setVisibility(View.GONE);
                } else {
                    expandImageView.setVisibility(View.VISIBLE);
                    expandImageView.setOnClickListener(view -> {
                        if (description.getMaxLines() <= DEFAULT_LINE_COUNT) {
                            description.setMaxLines(lineCount);
                            expandImageView.setScaleY(-1);
                        } else {
                            description.setMaxLines(DEFAULT_LINE_COUNT);
                            expandImageView.setScaleY(1);
                        }
                    });
                }
            }
        });
    }

    /**
     * Flattens every program's episodes into one timeline list, copying the program's image, title
     * and project id onto each episode before it is checked and added.
     */
    public void initTvProgram() {
        Server.getTvPrograms(new Server.SimpleResponseListener<Program[]>() {

            @Override
            public void onSuccess(Program[] programs) {
                super.onSuccess(programs);
                List<Episode> list = new ArrayList<>();
                for (Program program : programs) {
                    for (Episode episode : program.episodes) {
                        episode.setImg(program.img);
                        episode.setProjectName(program.title);
                        episode.setProjectId(program.vmProjectId);
                        EpisodeHelper.checkOnline(episode);
                        list.add(episode);
                        // Each episode flagged as playing overwrites the current fields, so if
                        // several are flagged the last one wins.
                        if (episode.isPlayNow()) {
                            setProjectSeasons(episode.getProjectId());
                            setDescription(episode);
                            currentProjectId = episode.getProjectId();
                            currentProjectName = episode.getProjectName();
                            // The index of the episode just added. For example, two episodes in
                            // the first program take indices 0 and 1, so the third episode of the
                            // second program is at 4.
                            currentAdapterPosition = list.indexOf(episode);
                            if (!TextUtils.isEmpty(episode.getVmId())) {
                                currentTrackId = Integer.valueOf(episode.getVmId());
                                watchFromStartButton.setVisibility(View.VISIBLE);
                            } else {
                                watchFromStartButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                LiveTvProgramAdapter adapter = new LiveTvProgramAdapter(list, LiveFragment.this);

                // A new layout manager is made for each load and scrolled to the current episode
                // before it is attached.
                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                layoutManager.scrollToPosition(currentAdapterPosition);
                rvLiveScreenTimeLine.setLayoutManager(layoutManager);
                rvLiveScreenTimeLine.setAdapter(adapter);
                // The decoration is added only once, so reloading the program does not stack
                // spacing.
                if (rvLiveScreenTimeLine.getItemDecorationCount() == 0) {
                    rvLiveScreenTimeLine.addItemDecoration(new HorizontalRecyclerViewDecorator());
                }
                // initTimer must come first, because onTimerSubscribe returns early while no
                // ticker exists.
                initTimer();
                onTimerSubscribe();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The timeline load is asynchronous, while the project and popular pagers are built at
        // once from fixed tab lists.
        initTvProgram();
        initProjects();
        initPopularTracks();
    }

    @Override
    public void onDestroyView() {
        // The subscription and connection are disposed and the ticker dropped, so initTimer builds
        // a new one for the next view. The disposed subscription is replaced by onTimerSubscribe.
        if (disposable != null) {
            disposable.dispose();
        }
        if (connection != null) {
            connection.dispose();
            connection = null;
        }
        observable = null;
        super.onDestroyView();
    }

    /**
     * Asks the main fragment to scroll to its popular section, then switches the main pager to
     * page 0; the host must be MainActivity or the cast fails.
     */
    @OnClick(R.id.allPopularTextView)
    public void onAllPopularClicked() {
        ((MainActivity) getActivity()).getMainViewPagerAdapter().getItem(MainFragment.class).scrollToPopular();
        ((MainActivity) getActivity()).getViewPager().setCurrentItem(0);
    }

    /**
     * Asks the main fragment to scroll to its serials section, then switches the main pager to
     * page 0; the host must be MainActivity.
     */
    @OnClick(R.id.allTextView)
    public void onAllProjectsClicked() {
        ((MainActivity) getActivity()).getMainViewPagerAdapter().getItem(MainFragment.class).scrollToSerials();
        ((MainActivity) getActivity()).getViewPager().setCurrentItem(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding fills the annotated view fields, which must be in place before onActivityCreated
        // and the click handlers use them.
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Toggles between 3 lines and unlimited. Any other current limit, such as 5 or 8 set by the
     * arrow, collapses to 3.
     */
    @OnClick(R.id.description)
    void onDescriptionClick() {
        if (description.getMaxLines() == DEFAULT_MAX_LINES_FOR_DESCRIPTION){
            description.setMaxLines(Integer.MAX_VALUE);
        } else {
            description.setMaxLines(DEFAULT_MAX_LINES_FOR_DESCRIPTION);
        }
    }

    @OnClick(R.id.playButton)
    public void onPlayButtonClicked() {
        startLivePlayer();
    }

    @OnClick(R.id.watchAllEpisodesButton)
    public void onWatchAllClicked() {
        // The project id is parsed as an integer for the episode list screen.
        if (!TextUtils.isEmpty(currentProjectId)) {
            AllSeriesActivity.start(getActivity(), Integer.valueOf(currentProjectId), currentProjectName);
        }
    }

    @OnClick(R.id.watch_from_start_button)
    void onWatchFromStartClicked() {
        // The button is made visible only after an episode with a vm id has set currentTrackId.
        VideoActivity.start(getActivity(), currentTrackId);
    }

    /**
     * commitAllowingStateLoss lets the player replace the container's contents even after the
     * activity's state has been saved.
     */
    public void startLivePlayer() {
        if (tv1PlayerFragment == null) {
            tv1PlayerFragment = new WeakReference<>(buildTv1Fragment());
            tv1PlayerFragment.get().setCloseActivityOnRelease(false);
            // The hosting activity must implement ValvoroTVPlayerListener, or this cast throws.
            tv1PlayerFragment.get().setValvoroTVPlayerListener((ValvoroTVPlayerListener) getActivity());
            tv1PlayerFragment.get().configurePaddings(0, 0);

            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, tv1PlayerFragment.get(), ValvoroTVPlayerFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
        // Reapplied on every call so the screen stays on while the live player is shown.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Moves the current index forward by one, for example from 4 to 5, and scrolls the timeline
     * there. If the new row is not laid out, the holder is null and nothing else changes.
     */
    @Override
    public void updateSliderPosition() {
        currentAdapterPosition = ++currentAdapterPosition;
        layoutManager.scrollToPosition(currentAdapterPosition);
        try {
            LiveTvProgramViewHolder holder = (LiveTvProgramViewHolder) rvLiveScreenTimeLine.findViewHolderForAdapterPosition(currentAdapterPosition);
            if (holder != null) {
                Episode episode = holder.getEpisode();
                // Seasons, description and current project fields are refreshed for the new
                // episode.
                episode.setPlayNow(true);
                setProjectSeasons(episode.getProjectId());
                setDescription(episode);
                currentProjectId = episode.getProjectId();
                currentProjectName = episode.getProjectName();
                if (!TextUtils.isEmpty(episode.getVmId())) {
                    currentTrackId = Integer.valueOf(episode.getVmId());
                    watchFromStartButton.setVisibility(View.VISIBLE);
                } else {
                    watchFromStartButton.setVisibility(View.GONE);
                }
            }
        } catch (IndexOutOfBoundsException e){
            initTvProgram();
        }
    }
}
