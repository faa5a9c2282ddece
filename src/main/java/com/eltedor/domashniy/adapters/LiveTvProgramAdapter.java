/*
 * Shows a list of episodes as cards inflated from view_live_tv_program_item, one card per entry in
 * list order. The adapter never calls the listener itself; it passes the same listener to each
 * view holder it creates.
 */
package com.eltedor.domashniy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.eltedor.domashniy.R;
import com.eltedor.domashniy.model.Episode;
import com.eltedor.domashniy.viewholders.LiveTvProgramViewHolder;

import java.util.List;

/**
 * The live channel's schedule strip: one card per episode.
 */
public class LiveTvProgramAdapter extends RecyclerView.Adapter<LiveTvProgramViewHolder> {

    /**
     * Told when the episode airing now has ended, so the strip can move on to the next one.
     */
    public interface LiveTvProgramViewHolderListener {
        void updateSliderPosition();
    }

    /**
     * Kept by reference, not copied, so a change the caller makes to this list shows on screen
     * only after a notify call on this adapter.
     */
    private final List<Episode> episodes;
    private final LiveTvProgramViewHolderListener listener;

    public LiveTvProgramAdapter(List<Episode> episodes, LiveTvProgramViewHolderListener listener) {
        this.episodes = episodes;
        this.listener = listener;
    }

    @Override
    public LiveTvProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_live_tv_program_item, parent, false);
        return new LiveTvProgramViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(LiveTvProgramViewHolder holder, int position) {
        holder.bind(episodes.get(position));
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }
}
