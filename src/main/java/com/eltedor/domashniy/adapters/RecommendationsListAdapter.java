/*
 * Binds projects into view_recommendation_item cells: the vertical logo loaded through AQuery,
 * with the title below it. One AQuery instance, built from the constructor's context, is reused by
 * every holder. That is why the holder is an inner class: it reads aQuery, listener and projects
 * from the adapter. A tap reports the project through the listener and opens nothing itself.
 */
package com.eltedor.domashniy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.model.Project;

import java.util.List;

/**
 * Grid of recommended projects: cover and title; a tap goes to the listener.
 */
public class RecommendationsListAdapter extends RecyclerView.Adapter<RecommendationsListAdapter.RecommendationViewHolder> {

    public interface OnRecommendationClickListener {
        void onRecommendationClicked(Project project);
    }

    private final List<Project> projects;
    private final OnRecommendationClickListener listener;
    private final AQuery aQuery;

    public RecommendationsListAdapter(Context context, List<Project> projects, OnRecommendationClickListener listener) {
        this.projects = projects;
        this.listener = listener;
        this.aQuery = new AQuery(context);
    }

    @Override
    public RecommendationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_recommendation_item, parent, false);
        return new RecommendationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendationViewHolder holder, int position) {
        holder.bind(projects.get(position));
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }

    class RecommendationViewHolder extends RecyclerView.ViewHolder {
        private final ImageView cover;
        private final TextView title;

        RecommendationViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.project_cover);
            title = itemView.findViewById(R.id.project_name);
        }

        void bind(Project project) {
            // The two true flags turn on AQuery's memory cache and file cache for this image.
            aQuery.id(cover).image(project.getVerticalLogo(), true, true);
            title.setText(project.title);
            // The project is looked up again at tap time by the holder's current adapter position,
            // not taken from the bind argument, so a row that has moved since binding reports the
            // project now at its place.
            itemView.setOnClickListener(v -> listener.onRecommendationClicked(projects.get(getAdapterPosition())));
        }
    }
}
