/*
 * Shows the host activity's track list in an endless list and opens the video screen for a tapped
 * track. onCreateView inflates the layout and binds listVideos. onViewCreated then reads the
 * tracks MainActivity already holds and, if there are any, wraps them in TracksAdapter; it also
 * sets the title through TitleUpdater. The adapter builds rows and recycles them through a
 * ViewHolder kept in each row's tag. Its one click listener reads the Track stored on the row's
 * image and starts VideoActivity with that track's id.
 */
package com.eltedor.domashniy.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.activities.MainActivity;
import com.eltedor.domashniy.activities.VideoActivity;
import com.eltedor.domashniy.model.Track;
import com.eltedor.domashniy.views.endlesslistview.EndlessAdapter;
import com.eltedor.domashniy.views.endlesslistview.EndlessListView;

import java.util.List;

public class NewTracksFragment extends BaseFragment {

    @BindView(R.id.list_videos)
    EndlessListView listVideos;

    @Override
    protected String getGoogleAnalyticsScreenName() {
        // Returns null, so only the Flurry screen name below is given a value for this screen.
        return null;
    }

    @Override
    protected String getFlurryScreenName() {
        return "Экран видео: Новое";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a MainActivity and, two lines down, also a TitleUpdater. When its
        // tracks list is still null the list gets no adapter, but the title is set either way.
        if (((MainActivity) getActivity()).tracks != null)
        listVideos.setAdapter(new TracksAdapter(getActivity(), ((MainActivity) getActivity()).tracks));

        ((TitleUpdater) getActivity()).updateTitle("Новое", 0, View.GONE);
    }

    public class TracksAdapter extends EndlessAdapter<Track> {

        private final AQuery aq;

        public TracksAdapter(Context context, List<Track> items) {
            super(context, items);
            // One AQuery instance is made per adapter and reused for every row's image load.
            aq = new AQuery(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A row is built only when there is no view to recycle, so the fixed per-row setup
            // (image size, tag, click listener) runs once per row view.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.view_new_item, null);
                holder = new ViewHolder(convertView);
                double width = mContext.getResources().getDisplayMetrics().widthPixels;
                // The thumbnail is 40% of the screen width with a 16:9 height: 1080 px gives w =
                // 432 and a height of 432 * 9 / 16 = 243 in integer division.
                int w = (int) (width * 0.4);
                holder.image.setLayoutParams(new FrameLayout.LayoutParams(w, w * 9 / 16));
                convertView.setTag(holder);
                convertView.setOnClickListener(listener);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Loads the big thumbnail with AQuery's memory and file caching on, no target width,
            // ic_holder as fallback and a fade-in animation.
            aq.id(holder.image).image(getItem(position).getBigThumbnailUrl(), true, true, 0, R.drawable.ic_holder, null, AQuery.FADE_IN);
            holder.title.setText(getItem(position).getTitle());
            holder.type.setText(getItem(position).getProjectTitle());
            // The current Track is stored on the image view on every call, so a recycled row's
            // listener opens the track the row now shows.
            holder.image.setTag(getItem(position));
            holder.episode.setText(getItem(position).getEpisode() + " выпуск");

            return convertView;
        }

        /**
         * One listener is shared by all rows. It is assigned during construction, before any
         * getView call, and reaches the Track through the row's ViewHolder tag and then the image
         * tag.
         */
        private View.OnClickListener listener = v -> {
            Track track = (Track) ((ViewHolder) v.getTag()).image.getTag();
            Intent intent = new Intent(v.getContext(), VideoActivity.class);
            // VideoActivity receives only the track id, under the TRACK_ID_EXTRA key.
            intent.putExtra("TRACK_ID_EXTRA", track.getId());
            v.getContext().startActivity(intent);
        };

        @SuppressWarnings("WeakerAccess")
        private class ViewHolder {
            public ImageView image;
            public TextView type;
            public TextView title;
            public TextView episode;

            public ViewHolder(View view) {
                image = (ImageView) view.findViewById(R.id.image);
                type = (TextView) view.findViewById(R.id.type);
                title = (TextView) view.findViewById(R.id.title);
                episode = (TextView) view.findViewById(R.id.episode);
            }
        }
    }
}
