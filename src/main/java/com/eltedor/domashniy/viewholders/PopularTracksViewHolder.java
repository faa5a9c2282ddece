/*
 * Shows a popular track as a card with a thumbnail, the project title, an episode label and a play
 * button, and starts video playback for the track when the image area is tapped. bind sets the
 * visibility of the play button, title and episode label on every call, so a recycled row does not
 * keep an earlier track's state.
 */
package com.eltedor.domashniy.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.activities.VideoActivity;
import com.eltedor.domashniy.model.Track;

public class PopularTracksViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.imageContainer)
    FrameLayout imageContainer;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.playButton)
    ImageView playButton;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.episodeTextView)
    TextView episodeTextView;

    public PopularTracksViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Track track) {
        Context context = itemView.getContext();
        Glide.with(context).load(track.getBigThumbnailUrl()).into(imageView);
        // An id of 0 hides the play button, but the click listener below is still attached.
        playButton.setVisibility(track.getId() != 0 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(track.getProjectTitle())) {
            titleTextView.setText(track.getProjectTitle());
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        // Without a season title, or with season position 0, the label shows only the episode
        // number. Otherwise it shows both: for episode 3 with season position 2, the
        // episode_season_title resource is formatted with 3 and 2.
        if (TextUtils.isEmpty(track.getSeasonTitle()) || track.getSeasonPos() == 0) {
            // An episode number of 0 makes the label invisible but keeps its space, whereas an
            // empty title is removed from the layout.
            if (track.getEpisodeOfSeason() == 0) {
                episodeTextView.setVisibility(View.INVISIBLE);
            } else {
                episodeTextView.setText(context.getString(R.string.serial_screen_all_episodes_item_text,
                        track.getEpisodeOfSeason()));
                episodeTextView.setVisibility(View.VISIBLE);
            }
        } else {
            if (track.getEpisodeOfSeason() == 0) {
                episodeTextView.setVisibility(View.INVISIBLE);
            } else {
                episodeTextView.setText(context.getString(R.string.episode_season_title,
                        track.getEpisodeOfSeason(), track.getSeasonPos()));
                episodeTextView.setVisibility(View.VISIBLE);
            }
        }

        imageContainer.setOnClickListener(v -> VideoActivity.start(v.getContext(), track.getId()));
    }
}
