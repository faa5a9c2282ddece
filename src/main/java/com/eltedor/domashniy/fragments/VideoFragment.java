/*
 * Shows an endlessly scrolling list of video projects for one category, fetched from Server and
 * drawn by the inner VideoAdapter. The type field holds the category's index in titles and decides
 * which request the list's load listener makes. The page field counts loaded pages and is shared
 * by both kinds of request. onAttach must run before onCreateView or update, because both report
 * the title through the host context cast to TitleUpdater. update switches category at runtime by
 * resetting page to 1 and installing a fresh, empty adapter.
 */
package com.eltedor.domashniy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.activities.ProjectActivity;
import com.eltedor.domashniy.api.Server;
import com.eltedor.domashniy.model.Project;
import com.eltedor.domashniy.views.endlesslistview.EndlessAdapter;
import com.eltedor.domashniy.views.endlesslistview.EndlessListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoFragment extends BaseFragment {

    EndlessListView videos;
    int page = 1;
    private TitleUpdater titleUpdater;
    /**
     * Index into titles: 0 requests projects, and any higher value requests videos for category
     * type - 1. indexOf leaves it at -1 for a name that is not in titles.
     */
    private int type;

    /**
     * Category names in list order. Their index is what type stores, so reordering them changes
     * which request each category makes.
     */
    public static final String[] titles = {
            "Новое",
            "Популярное",
            "Шоу",
            "Сериалы",
            "Программы",
    };

    public VideoFragment() {
    }

    /**
     * Passes the category name through the fragment arguments under "type", so it survives
     * fragment recreation; onCreateView reads it back and turns it into an index.
     */
    public static VideoFragment getInstance(String category) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString("type", category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no arguments, onCreateView keeps type at 0, which is the projects feed.
     */
    public static VideoFragment newInstance() {
        VideoFragment fragment = new VideoFragment();
        return fragment;
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return null;
    }

    @Override
    protected String getFlurryScreenName() {
        // An index of -1 from indexOf is moved to 0 here, and the field itself changes, so later
        // loads also use 0.
        if (type == -1) type += 1;
        return "Экран видео: " + titles[type];
    }

    /**
     * Maps type to a zero-based offset: indexes 0 and 1 both give 0, 2 ("Шоу") gives 1, and 4
     * gives 3.
     */
    public int getType() {
        if (type > 1) {
            return type - 1;
        } else {
            return 0;
         }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any failed cast is rethrown as ClassCastException with a message naming the required
        // interface.
        try {
            titleUpdater = (TitleUpdater) context;
        } catch (Exception e) {
            throw new ClassCastException("Activity must implement TitleUpdater interface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        videos = (EndlessListView) view.findViewById(R.id.list_videos);
        videos.setLoadingView(R.layout.view_loading, "Загрузка...");
        // Set before the arguments are read, so a fragment without them loads the projects feed.
        type = 0;
        if (getArguments() != null) {
            String category = getArguments().getString("type");
            titleUpdater.updateTitle(category, 0, 8);
            type = Arrays.asList(titles).indexOf(category);
        }
        // The list calls this each time it wants another page. page advances only inside
        // onSuccess, so a request that never succeeds does not move it.
        videos.setListener(() -> {
            if (type == 0) {
                Server.getProjects(page, new Server.SimpleResponseListener<Project[]>() {
                    @Override
                    public void onSuccess(Project[] result) {
                        videos.addNewData(Arrays.asList(result));
                        page++;
                        // The projects feed stops only on an empty page.
                        if (result.length == 0) {
                            videos.stopLoading();
                        }
                    }
                });
            } else {
                // The category offset is type - 1, so "Популярное" at index 1 asks for 0 and
                // "Сериалы" at index 3 asks for 2.
                Server.getVideos(type - 1, page, new Server.SimpleResponseListener<Project[]>() {
                    @Override
                    public void onSuccess(Project[] result) {
                        videos.addNewData(Arrays.asList(result));
                        page++;
                        // Video pages stop on any page shorter than 10; for example, a page of 7
                        // adds those 7 and then ends loading.
                        if (result.length < 10) {
                            videos.stopLoading();
                        }
                    }
                });
            }
        });
        // Starts with an empty list, which the listener fills through addNewData.
        videos.setAdapter(new VideoAdapter(getActivity(), new ArrayList<Project>()));
        return view;
    }

    public void update(String category) {
        // "Все" is not in titles, so it is checked first and mapped to the projects feed.
        if (category.equals("Все")) {
            type = 0;
            titleUpdater.updateTitle("Видео", 8, 0);
        } else {
            type = Arrays.asList(titles).indexOf(category);
            titleUpdater.updateTitle("Видео: " + titles[type], 8, 0);
        }
        // The old adapter and its items are replaced, so results from the previous category are
        // not mixed with the new ones.
        page = 1;
        videos.setLoadingView(R.layout.view_loading, "Загрузка...");
        videos.setAdapter(new VideoAdapter(getActivity(), new ArrayList<Project>()));
    }

    private class VideoAdapter extends EndlessAdapter<Project> {

        private final AQuery aq;

        public VideoAdapter(Context context, List<Project> list) {
            super(context, list);
            aq = new AQuery(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled: a new view gets its ViewHolder once, and a reused view takes its
            // holder from the tag.
            View v = convertView;
            if (v == null) {
                v = View.inflate(mContext, R.layout.view_video_item, null);
                ViewHolder holder = new ViewHolder(v);
                v.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) v.getTag();
            // The listener is set on every bind because a reused row now stands for a different
            // position.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ProjectActivity.start(VideoFragment.this.getContext(), getItem(position));
                }
            });
            // Loads bigThumbnail through AQuery with memory and file caching and no target width,
            // shows ic_holder if loading fails, and fades the image in.
            aq.id(holder.image).image(getItem(position).bigThumbnail, true, true, 0, R.drawable.ic_holder, null, AQuery.FADE_IN);
            holder.title.setText(getItem(position).title);
            holder.type.setText(getItem(position).genre);
            holder.image.setTag(getItem(position));
            return v;
        }

        /**
         * Keeps the three child lookups so findViewById runs only once per inflated row.
         */
        private class ViewHolder {
            public ImageView image;
            public TextView type;
            public TextView title;

            public ViewHolder(View v) {
                image = (ImageView) v.findViewById(R.id.image);
                type = (TextView) v.findViewById(R.id.type);
                title = (TextView) v.findViewById(R.id.title);
            }
        }
    }
}
