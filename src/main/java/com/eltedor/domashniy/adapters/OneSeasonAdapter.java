/*
 * Holds one season's track list and changes it in place as pages arrive, sending RecyclerView the
 * matching range notifications. Each row's view type comes from its track id, so the progress row
 * and the episode rows live in one list. Only episode rows are bound to OneSeasonViewHolder, and
 * the progress row is never bound.
 */
package com.eltedor.domashniy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.eltedor.domashniy.R;
import com.eltedor.domashniy.model.Track;
import com.eltedor.domashniy.viewholders.OneSeasonViewHolder;

import java.util.List;

/**
 * Episodes of one season. A track with id -1 is the placeholder at the end of the list that shows
 * a progress row while the next page loads.
 */
public class OneSeasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_TRACK = 0;
    private static final int TYPE_PROGRESS = 1;

    /**
     * The caller's list is changed directly by addTracks and removeTrack, so it must be mutable.
     * getTracks returns this same list.
     */
    private final List<Track> tracks;

    public OneSeasonAdapter(List<Track> tracks) {
        this.tracks = tracks;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void addTracks(List<Track> newTracks) {
        // A new page takes the place of the progress placeholder.
        if (!tracks.isEmpty() && tracks.get(tracks.size() - 1).getId() == -1) {
            removeTrack(tracks.size() - 1);
        }
        // Start is read after the placeholder is removed. For example, with 10 episodes and a
        // placeholder, the placeholder at index 10 is removed, start is 10, and a page of 5 is
        // inserted at indices 10 to 14.
        int start = tracks.size();
        tracks.addAll(newTracks);
        notifyItemRangeInserted(start, newTracks.size());
    }

    public void removeTrack(int position) {
        tracks.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        return tracks.get(position).getId() == -1 ? TYPE_PROGRESS : TYPE_TRACK;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_PROGRESS) {
            // The progress row shows no data, so an anonymous plain ViewHolder is enough.
            // onBindViewHolder leaves it alone through its instanceof check.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.view_progress_item, parent, false)) {
            };
        }
        View view = inflater.inflate(R.layout.view_one_season_item, parent, false);
        return new OneSeasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OneSeasonViewHolder) {
            ((OneSeasonViewHolder) holder).bind(tracks.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }
}
