/*
 * Binds each project to a view_main_item card showing its title, its genre and a thumbnail loaded
 * through Glide, with ic_holder shown when the load fails. Only projects with an id get a click
 * action; a tap on any other card does nothing.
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
import com.eltedor.domashniy.activities.ProjectActivity;
import com.eltedor.domashniy.model.Project;

import java.util.List;

/**
 * A horizontal row of project cards on the home screen; a tap opens the project. Projects without
 * an id are placeholders shown while the row loads.
 */
public class MainListAdapter extends RecyclerView.Adapter<MainListAdapter.ProjectViewHolder> {

    private final Context context;
    /**
     * Held by reference, so new projects that replace the placeholders appear only after the
     * caller notifies this adapter.
     */
    private final List<Project> projects;

    public MainListAdapter(Context context, List<Project> projects) {
        this.context = context;
        this.projects = projects;
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProjectViewHolder(LayoutInflater.from(context).inflate(R.layout.view_main_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder holder, int position) {
        Project project = projects.get(position);
        holder.title.setText(project.title);
        holder.type.setText(project.genre);
        // Glide ties the request to the context and to the image view, so a recycled holder's
        // earlier load is replaced by this one.
        Glide.with(context).load(project.normalThumbnail).error(R.drawable.ic_holder).into(holder.image);
        // The listener is set or cleared on every bind, because a recycled holder may still carry
        // the click action of the real project it showed before. Passing null also drops that
        // listener.
        holder.itemView.setOnClickListener(project.id == null ? null : v -> ProjectActivity.start(context, project));
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }

    static class ProjectViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView type;

        ProjectViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            type = itemView.findViewById(R.id.type);
        }
    }
}
