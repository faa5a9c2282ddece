/*
 * Fills a season episode card with its large thumbnail and an episode label, and opens
 * VideoActivity for that track when the card is tapped. ButterKnife attaches the views in the
 * constructor, and bind may run again for each recycled row.
 */
package com.eltedor.domashniy.viewholders;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.activities.VideoActivity;
import com.eltedor.domashniy.model.Track;

public class OneSeasonViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.cardView)
    CardView cardView;
    @BindView(R.id.playView)
    ImageView playView;
    @BindView(R.id.frameImageView)
    ImageView frameImageView;
    @BindView(R.id.episodeTextView)
    TextView episodeTextView;

    public OneSeasonViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Track track) {
        final Context context = itemView.getContext();
        Glide.with(context).load(track.getBigThumbnailUrl()).into(frameImageView);
        // The episode's number within its season is inserted into the one_season_episode_pattern
        // string resource with String.format.
        episodeTextView.setText(String.format(context.getString(R.string.one_season_episode_pattern), track.getEpisodeOfSeason()));

        // Replaces any listener set for an earlier track. The new one passes the track id as the
        // TRACK_ID_EXTRA extra.
        cardView.setOnClickListener(v -> {
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra("TRACK_ID_EXTRA", track.getId());
            context.startActivity(intent);
        });
    }
}
