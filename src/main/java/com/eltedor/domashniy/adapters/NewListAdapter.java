/*
 * Fills each view_main_item card from a track: the episode title in the title slot, the project
 * title in the type slot, and a Glide thumbnail with ic_holder on failure. Every card is clickable
 * and starts VideoActivity with the track's id. Unlike MainListAdapter, there is no placeholder
 * case.
 */
package com.eltedor.domashniy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.activities.VideoActivity;
import com.eltedor.domashniy.model.Track;

import java.util.List;

/**
 * The home screen's row of new episodes; a tap plays the episode.
 */
public class NewListAdapter extends RecyclerView.Adapter<NewListAdapter.TrackViewHolder> {

    private final Context context;
    private final List<Track> tracks;

    public NewListAdapter(Context context, List<Track> tracks) {
        this.context = context;
        this.tracks = tracks;
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackViewHolder(LayoutInflater.from(context).inflate(R.layout.view_main_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TrackViewHolder holder, int position) {
        // The lambda below captures this local track, so a tap plays the track that was bound to
        // the holder, not the one at the position at tap time.
        Track track = tracks.get(position);
        holder.title.setText(track.getTitle());
        holder.type.setText(track.getProjectTitle());
        Glide.with(context).load(track.getNormalThumbnailUrl()).error(R.drawable.ic_holder).into(holder.image);
        // Each bind sets a fresh listener, replacing the one left from the track this holder
        // showed before.
        holder.itemView.setOnClickListener(v -> VideoActivity.start(context, track.getId()));
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    /**
     * Uses the same view ids as MainListAdapter's holder, since both adapters inflate
     * view_main_item.
     */
    static class TrackViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView type;

        TrackViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            type = itemView.findViewById(R.id.type);
        }
    }
}
