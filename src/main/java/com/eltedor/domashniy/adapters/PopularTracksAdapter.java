/*
 * Shows a list of tracks as view_popular_track_item rows and hands each track to
 * PopularTracksViewHolder.bind when the row is bound; the holder decides how the row looks. The
 * list is kept by reference, so after changing it the caller must notify this adapter for the rows
 * to update.
 */
package com.eltedor.domashniy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.eltedor.domashniy.R;
import com.eltedor.domashniy.model.Track;
import com.eltedor.domashniy.viewholders.PopularTracksViewHolder;

import java.util.List;

public class PopularTracksAdapter extends RecyclerView.Adapter<PopularTracksViewHolder> {

    private final List<Track> tracks;

    public PopularTracksAdapter(List<Track> tracks) {
        this.tracks = tracks;
    }

    @Override
    public PopularTracksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_popular_track_item, parent, false);
        return new PopularTracksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PopularTracksViewHolder holder, int position) {
        holder.bind(tracks.get(position));
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }
}
