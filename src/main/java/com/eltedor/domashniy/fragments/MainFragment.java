/*
 * Builds the home screen from several parts: a promo banner pager with dot indicators, a
 * horizontal TV schedule scrolled to the current program, and horizontal rows of new, popular,
 * serial, show and program items, each filled by its own Server request. onCreateView inflates and
 * binds the layout, creates the page and click listeners and sizes the schedule row.
 * onActivityCreated runs afterwards; it sizes the other rows, fires the requests and attaches
 * those listeners, so the listeners must already exist when it runs. Each callback sets an adapter
 * on its row when its response arrives, in whatever order responses come back. Header clicks open
 * NewTracksFragment or VideoFragment in the activity's content frame and log an analytics action.
 */
package com.eltedor.domashniy.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eltedor.domashniy.R;
import com.eltedor.domashniy.activities.ConfidentPoliceActivity;
import com.eltedor.domashniy.activities.MainActivity;
import com.eltedor.domashniy.adapters.CustomLayoutManager;
import com.eltedor.domashniy.adapters.MainListAdapter;
import com.eltedor.domashniy.adapters.NewListAdapter;
import com.eltedor.domashniy.adapters.PromoPagerAdapter;
import com.eltedor.domashniy.adapters.ScheduleListAdapter;
import com.eltedor.domashniy.api.ResponseListener;
import com.eltedor.domashniy.api.Server;
import com.eltedor.domashniy.model.NewProjects;
import com.eltedor.domashniy.model.Program;
import com.eltedor.domashniy.model.Project;
import com.eltedor.domashniy.model.Promo;
import com.eltedor.domashniy.model.Track;
import com.eltedor.domashniy.utils.DimensionUtils;
import com.eltedor.domashniy.utils.GA;
import com.eltedor.domashniy.utils.ViewHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainFragment extends BaseFragment {
    /**
     * The banner list from the last successful getBanners response; it is static, so it is shared
     * by all instances and outlives this fragment.
     */
    public static List<Promo> pages;

    /**
     * Six default Project objects that fill the new-items row until the per-project track requests
     * have all answered; Arrays.asList makes this a fixed-size list.
     */
    public static final List<Project> items = Arrays.asList(
            new Project(),
            new Project(),
            new Project(),
            new Project(),
            new Project(),
            new Project()
    );
    @BindView(R.id.promo_pager)
    ViewPager promoPager;
    @BindView(R.id.promo_indicator)
    LinearLayout promoIndicator;
    @BindView(R.id.schedule_list)
    RecyclerView scheduleList;
    @BindView(R.id.new_videos)
    LinearLayout newVideos;
    @BindView(R.id.new_list)
    RecyclerView newList;
    @BindView(R.id.popularTextView)
    TextView popularTextView;
    @BindView(R.id.popular)
    LinearLayout popular;
    @BindView(R.id.popular_list)
    RecyclerView popularList;
    @BindView(R.id.serials)
    LinearLayout serials;
    @BindView(R.id.serials_list)
    RecyclerView serialsList;
    @BindView(R.id.show)
    LinearLayout show;
    @BindView(R.id.show_list)
    RecyclerView showList;
    @BindView(R.id.programs)
    LinearLayout programs;
    @BindView(R.id.programs_list)
    RecyclerView programsList;
    @BindView(R.id.tv_confident)
    TextView tvConfident;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.preloader_root)
    RelativeLayout preloaderRoot;

    private ViewPager.SimpleOnPageChangeListener listener;
    private View.OnClickListener clickListener;
    /**
     * The number of getLastTrack callbacks, successes and errors alike, received since the reset
     * in onActivityCreated.
     */
    private int tracksCount;
    private ScheduleListAdapter adapter;

    @Override
    protected String getFlurryScreenName() {
        return "Главный экран";
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "Main";
    }

    /**
     * Sets a row's height to fit one item. Item width is 40% of the screen, item height keeps a
     * 16:9 ratio, and one measured caption line is added, or two when isAdd is true. For a 1080 px
     * screen and a 40 px caption line: width 432, height 243, total 283, or 323 with isAdd.
     */
    private void initList(RecyclerView list, boolean isAdd) {
        double screenWidth = getResources().getDisplayMetrics().widthPixels;
        double itemWidth = screenWidth * 0.4;
        int itemHeight = (int) (itemWidth * 9 / 16);
        TextView view = new TextView(getActivity());
        view.setText("sample text");
        view.setPadding(0, (int) getResources().getDimension(R.dimen.quarter_margin), 0, 0);
        // measure(0, 0) passes an UNSPECIFIED spec, so the TextView reports its natural
        // single-line height, including the top padding.
        view.measure(0, 0);
        int height = itemHeight + view.getMeasuredHeight();
        if(isAdd){
            height = height + view.getMeasuredHeight();
        }
        LinearLayout.LayoutParams scheduleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        list.setLayoutParams(scheduleLayoutParams);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(linearLayoutManager);
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Server.getTvPrograms(new Server.SimpleResponseListener<Program[]>() {
            @Override
            public void onSuccess(Program[] response) {
                Log.d("Tv program succes", "");
                adapter = new ScheduleListAdapter(getActivity(), Arrays.asList(response));
                scheduleList.setAdapter(adapter);
                // Finds the program running now by checking each pair of neighbours: the start of
                // i must be before now and the start of i+1 after it. With starts 10:00, 11:00,
                // 12:00 and now 11:30, only i = 1 matches. With fewer than two programs, or when
                // now is past the last start, no scroll happens.
                for (int i = 0; i < response.length - 1; i++){

                    Program p1 = response[i];
                    Program p2 = new Program();
                    if (i < response.length - 1) {
                        p2 = response[i + 1];
                    }
                    long now = System.currentTimeMillis();
                    try {
                        long time_start1 = ScheduleListAdapter.stringToCalendar(p1.start).getTimeInMillis();
                        long time_start2 = ScheduleListAdapter.stringToCalendar(p2.start).getTimeInMillis();
                        if (time_start1 < now && time_start2 > now){
                           scheduleList.scrollToPosition(i);
                        }
                    } catch (ParseException e) {
                        Log.e("Program parse error!!!", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        });

        // With isAdd set, this row is one caption line taller than the others.
        initList(newList, true);
        newList.setAdapter(new MainListAdapter(getActivity(), items));
        // Reset before the request so the completion check below counts only callbacks for this
        // request.
        tracksCount = 0;
        Server.getNew(-1, new Server.SimpleResponseListener<NewProjects>() {
            @Override
            public void onError(String error) {
                super.onError(error);
                Log.d("tag", error);
            }

            @Override
            public void onSuccess(final NewProjects response) {
                final List<Track> tracks = new ArrayList<>();
                // Fires one getLastTrack request per project. tracks fills in callback order, so
                // the final list may not follow project order, and projects with no tracks are
                // left out.
                for (final Project project : response.projects) {
                    Server.getLastTrack(project.id, new Server.SimpleResponseListener<Track[]>() {
                        @Override
                        public void onSuccess(Track[] lastTracks) {
                            if (lastTracks.length != 0) {
                                Track track = lastTracks[0];
                                // The track's own title is replaced with its project's title
                                // before display.
                                track.setTitle(project.title);
                                tracks.add(track);
                            }
                            // The adapter is swapped in only when the count reaches the number of
                            // projects, so the row is built once from every answer; with an empty
                            // project list the count is never reached and the placeholders stay.
                            tracksCount++;
                            if (tracksCount == response.projects.size()) {
                                newList.setAdapter(new NewListAdapter(getActivity(), tracks));
                                ((MainActivity) getActivity()).tracks = tracks;
                            }
                        }

                        @Override
                        public void onError(String error) {
                            Log.d("tag", error);
                            // Errors count toward completion too; otherwise one failed request
                            // would keep the placeholders forever.
                            tracksCount++;
                            if (tracksCount == response.projects.size()) {
                                newList.setAdapter(new NewListAdapter(getActivity(), tracks));
                                ((MainActivity) getActivity()).tracks = tracks;
                            }
                        }
                    });
                }
            }
        });

        initList(popularList, false);
        Server.getPopular(new Server.SimpleResponseListener<Project[]>() {
            @Override
            public void onSuccess(Project[] response) {
                // A null response leaves this row without an adapter, so it stays empty; the same
                // holds for the three rows below.
                if (response != null){
                    popularList.setAdapter(new MainListAdapter(getActivity(), Arrays.asList(response)));
                }

            }
        });

        initList(serialsList, false);
        Server.getSerials(new Server.SimpleResponseListener<Project[]>() {
            @Override
            public void onSuccess(Project[] response) {

                if (response != null){
                    serialsList.setAdapter(new MainListAdapter(getActivity(), Arrays.asList(response)));
                }
            }
        });

        initList(showList, false);
        Server.getShow(new Server.SimpleResponseListener<Project[]>() {
            @Override
            public void onSuccess(Project[] response) {
                if (response != null){
                    showList.setAdapter(new MainListAdapter(getActivity(), Arrays.asList(response)));
                }

            }
        });

        initList(programsList, false);
        Server.getPrograms(new Server.SimpleResponseListener<Project[]>() {
            @Override
            public void onError(String error) {
                super.onError(error);
                Log.e("getPrograms", error);
            }

            @Override
            public void onSuccess(Project[] response) {

                if (response != null){
                    programsList.setAdapter(new MainListAdapter(getActivity(), Arrays.asList(response)));
                }

            }
        });

        DimensionUtils.setViewSizeFromScreenWidth(promoPager, 1);
        // listener was created in onCreateView, which runs before this method.
        promoPager.addOnPageChangeListener(listener);

        Server.getBanners(new ResponseListener<Promo[]>() {

            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(Promo[] result) {
                pages = Arrays.asList(result);
                promoPager.setAdapter(new PromoPagerAdapter(pages));

                // Adds one dot per banner, each diameter by diameter with equal margins on all
                // sides and all starting with the inactive shape; every dot shares the same
                // LayoutParams instance.
                int diameter = (int) getResources().getDimension(R.dimen.margin_10dp);
                int margin = (int) getResources().getDimension(R.dimen.margin_6dp);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(diameter, diameter);
                imageParams.setMargins(margin, margin, margin, margin);

                for (int i = 0; i < pages.size(); i++) {
                    View view = new View(getActivity());
                    view.setLayoutParams(imageParams);
                    view.setBackgroundResource(R.drawable.shape_inactive_indicator);
                    promoIndicator.addView(view);
                }

                // Called directly so the first dot is highlighted as soon as the dots exist.
                listener.onPageSelected(0);
            }
        });

        // Using add rather than replace keeps this fragment beneath NewTracksFragment; both this
        // path and the header clicks push onto the back stack, so Back returns here.
        newVideos.setOnClickListener(view -> {
            NewTracksFragment fragment = new NewTracksFragment();
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, fragment)
                    .addToBackStack(fragment.getClass().getName())
                    .commit();
            ((MainActivity) getActivity()).setCurrentFragment(fragment);
            GA.setAction(getGoogleAnalyticsScreenName(), "NewVideo");
        });

        popular.setOnClickListener(clickListener);
        serials.setOnClickListener(clickListener);
        show.setOnClickListener(clickListener);
        programs.setOnClickListener(clickListener);

        tvConfident.setOnClickListener(view -> ConfidentPoliceActivity.start(view.getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);

        // Resets every dot to inactive and then marks the one at position active, so one dot is
        // highlighted; position must be below the number of dots added from the banners.
        listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < promoIndicator.getChildCount(); i++) {
                    promoIndicator.getChildAt(i).setBackgroundResource(R.drawable.shape_inactive_indicator);
                }
                promoIndicator.getChildAt(position).setBackgroundResource(R.drawable.shape_active_indicator);
            }
        };
        // Shared by the four section headers. Each header's tag must be a String, which is passed
        // to VideoFragment.getInstance, and the view id picks the analytics action; an id outside
        // the four cases opens the fragment but logs nothing.
        clickListener = v -> {
            String tag = (String)v.getTag();
            VideoFragment fragment = VideoFragment.getInstance(tag);
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(fragment.getClass().getName())
                    .commit();
            ((MainActivity) getActivity()).setCurrentFragment(fragment);
            String item = null;
            switch (v.getId()) {
                case R.id.popular:
                    item = "PopularVideo";
                    break;
                case R.id.serials:
                    item = "Series";
                    break;
                case R.id.show:
                    item = "Show";
                    break;
                case R.id.programs:
                    item = "Program";
                    break;
            }
            if (item != null) {
                GA.setAction(getGoogleAnalyticsScreenName(), item);
            }
        };

        // The schedule row's height comes from one schedule item, measured after being inflated
        // without a parent, so the layout params on the item's root are not applied.
        View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.view_schedule_item, null);
        view2.measure(0, 0);
        int height = view2.getMeasuredHeight();
        LinearLayout.LayoutParams scheduleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        scheduleList.setLayoutParams(scheduleLayoutParams);
        CustomLayoutManager linearLayoutManager = new CustomLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        scheduleList.setLayoutManager(linearLayoutManager);


        return view;
    }

    /**
     * Scrolls to the popular row's title text, whereas scrollToSerials targets the serials header
     * container.
     */
    public void scrollToPopular() {
        ViewHelper.scrollToView(scrollView, popularTextView);
    }

    public void scrollToSerials() {
        ViewHelper.scrollToView(scrollView, serials);
    }
}
