/*
 * Shows every episode of one project as a two-column grid grouped by season, with a header above
 * each season's first row. onCreate requests page 1 of the project's tracks from Server. The
 * listener files each response into seasonTracksMap and asks for the next page until a short page
 * arrives or page 5 has been loaded. It then pads each odd-sized season with a placeholder,
 * flattens the map into tracks, and attaches the grid, the header decorator and the adapter, all
 * of which read that one list.
 */
package com.eltedor.domashniy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.api.Server;
import com.eltedor.domashniy.decorators.AllSeriesHeadersDecorator;
import com.eltedor.domashniy.model.Track;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AllSeriesActivity extends AnalyticsActivity {

    /**
     * Intent extra keys that start() writes and onCreate reads back.
     */
    private final static String PROJECT_ID_KEY = "projectIdKey";
    private final static String PROJECT_NAME_KEY = "projectNameKey";

    private int projectId;
    private String projectName;
    private RecyclerView recyclerView;
    /**
     * Keyed by season position; LinkedHashMap keeps seasons in the order they first appear across
     * pages, and that becomes the display order.
     */
    public Map<Integer, List<Track>> seasonTracksMap = new LinkedHashMap<>();

    /**
     * The 1-based page number last requested; it is incremented just before each follow-up
     * request.
     */
    private int page = 1;

    /**
     * The flattened, padded list that the adapter and the section callback index by the same
     * position.
     */
    private final List<Track> tracks = new ArrayList<>();

    /**
     * The response parameter shadows the tracks field, which is why the field is reached as
     * AllSeriesActivity.this.tracks below.
     */
    private final Server.SimpleResponseListener<Track[]> listener = new Server.SimpleResponseListener<Track[]>() {
        @Override
        public void onSuccess(Track[] tracks) {
            for (Track track : tracks) {
                if (!seasonTracksMap.containsKey(track.getSeasonPos())) {
                    seasonTracksMap.put(track.getSeasonPos(), new ArrayList<>());
                }
                seasonTracksMap.get(track.getSeasonPos()).add(track);
            }

            // Если еще есть страница и мы загрузили её не последняя
            if (page != 5 && tracks.length >= 100) { // 100 - количество роликов в запросе
                // A full page of 100 or more may mean more data follows. The page != 5 check caps
                // loading at five requests: after page 5 arrives the grid is shown even if that
                // page was full.
                Server.getTracks(projectId, ++page, listener);
            } else {
                // Добавим пустышки, если кол-во элементов в списке нечетное
                for (Map.Entry<Integer, List<Track>> integerListEntry : seasonTracksMap.entrySet()) {
                    // A season with an odd count, e.g. 3, gets a fourth placeholder so the next
                    // season starts on a new grid row.
                    if (integerListEntry.getValue().size() % 2 == 1) {
                        final Track track = new Track();
                        track.setId(-1);
                        // The placeholder copies season position and title so the header logic
                        // treats it as part of that season.
                        track.setSeasonPos(integerListEntry.getValue().get(0).getSeasonPos());
                        track.setSeasonTitle(integerListEntry.getValue().get(0).getSeasonTitle());
                        integerListEntry.getValue().add(track);
                    }
                }

                // Seasons are appended in map order, so each season's tracks stay contiguous,
                // which isSection relies on.
                for (List<Track> seriesTracks : seasonTracksMap.values()) {
                    AllSeriesActivity.this.tracks.addAll(seriesTracks);
                }

                // Показываем серии
                findViewById(R.id.progress).setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new GridLayoutManager(AllSeriesActivity.this, 2));
                final AllSeriesHeadersDecorator allSeriesHeadersDecorator = new AllSeriesHeadersDecorator(AllSeriesActivity.this, getResources().getDimensionPixelSize(R.dimen.all_series_header_height), true, getSectionCallback());
                recyclerView.addItemDecoration(allSeriesHeadersDecorator);
                // The adapter gets this same list, and a click opens the clicked track's id in
                // VideoActivity.
                final AllSeriesAdapter adapter = new AllSeriesAdapter(AllSeriesActivity.this, AllSeriesActivity.this.tracks, track -> VideoActivity.start(AllSeriesActivity.this, track.getId()));
                recyclerView.setAdapter(adapter);

            }
        }
    };

    private AllSeriesHeadersDecorator.SectionCallback getSectionCallback() {
        return new AllSeriesHeadersDecorator.SectionCallback() {

            @Override
            public boolean isSection(int position) {
                // Every season starts at an even index, so both cells of its first row count as
                // sections. Example: season A has 3 tracks plus a placeholder at 0-3 and season B
                // starts at 4. Position 4 differs from 3, and position 5 differs from 3 (position
                // - 2), so both are sections. Position 6 matches 5 and 4, so it is not.
                return position == 0 ||
                        position == 1 ||
                        tracks.get(position).getSeasonPos() != tracks.get(position - 1).getSeasonPos() ||
                        tracks.get(position).getSeasonPos() != tracks.get(position - 2).getSeasonPos();
            }

            @Override
            public String getSectionHeaderName(int position) {
                // Placeholders also return a title because they copy the first track's season
                // title.
                return tracks.get(position).getSeasonTitle();
            }
        };
    }

    public static void start(final Context context, final int projectId, final String projectName) {
        final Intent intent = new Intent(context, AllSeriesActivity.class);
        intent.putExtra(PROJECT_ID_KEY, projectId);
        intent.putExtra(PROJECT_NAME_KEY, projectName);
        context.startActivity(intent);
    }

    @Override
    protected String getFlurryScreenName() {
        return "Все серии проекта: " + projectName;
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        // Returning null makes AnalyticsActivity skip Google Analytics for this screen.
        return null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to project 0 if the extra is missing.
        projectId = getIntent().getIntExtra(PROJECT_ID_KEY, 0);
        projectName = getIntent().getStringExtra(PROJECT_NAME_KEY);
        setContentView(R.layout.activity_all_series);

        ((TextView) findViewById(R.id.toolbar_title)).setText(projectName);
        findViewById(R.id.back).setOnClickListener(view -> finish());

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        // Requested after the views are bound, because the listener uses recyclerView and the
        // progress view.
        Server.getTracks(projectId, page, listener);
    }

    static class AllSeriesAdapter extends RecyclerView.Adapter<AllSeriesAdapter.AllSeriesViewHolder> {

        private final List<Track> tracks;
        private final TrackClickListener listener;
        private final AQuery aq;

        /**
         * Keeps the caller's list reference rather than a copy, so it sees the same items as the
         * section callback.
         */
        AllSeriesAdapter(final Context context, final List<Track> results, final TrackClickListener listener) {
            this.tracks = results;
            this.listener = listener;
            aq = new AQuery(context);
        }

        interface TrackClickListener {
            void onTrackClicked(Track track);
        }

        @Override
        public int getItemCount() {
            return tracks.size();
        }

        @Override
        public void onBindViewHolder(AllSeriesViewHolder holder, int position) {
            holder.bind(tracks.get(position));
        }

        @Override
        public AllSeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_series_item, parent, false);
            return new AllSeriesViewHolder(root);
        }

        class AllSeriesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final ImageView image;
            private final TextView title;

            public AllSeriesViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image);
                title = (TextView) itemView.findViewById(R.id.title);
            }

            void bind(Track track) {
                // Placeholders with id -1 show an empty cell that cannot be clicked.
                if (track.getId() == -1) {
                    title.setVisibility(View.GONE);
                    image.setVisibility(View.GONE);
                    // Holders are recycled, so a listener left over from a real track has to be
                    // cleared here and set again in the else branch.
                    itemView.setOnClickListener(null);
                } else {
                    title.setVisibility(View.VISIBLE);
                    image.setVisibility(View.VISIBLE);
                    title.setText(track.getTitle());
                    aq.id(image).image(track.getNormalThumbnailUrl(), true, true);
                    itemView.setOnClickListener(this);
                }
            }

            @Override
            public void onClick(View view) {
                // The track is looked up at click time from the holder's current adapter position.
                listener.onTrackClicked(tracks.get(getAdapterPosition()));
            }
        }
    }
}
