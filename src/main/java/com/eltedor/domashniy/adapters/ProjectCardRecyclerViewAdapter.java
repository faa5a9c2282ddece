/*
 * Shows a list of projects as view_project_card_item cards and passes each project to
 * ProjectCardViewHolder.bind; the holder fills the card. The project list is held by reference and
 * never changed here, so the caller owns updates and the notify calls that must follow them.
 */
package com.eltedor.domashniy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.eltedor.domashniy.R;
import com.eltedor.domashniy.model.Project;
import com.eltedor.domashniy.viewholders.ProjectCardViewHolder;

import java.util.List;

public class ProjectCardRecyclerViewAdapter extends RecyclerView.Adapter<ProjectCardViewHolder> {

    private final List<Project> projects;

    public ProjectCardRecyclerViewAdapter(List<Project> projects) {
        this.projects = projects;
    }

    @Override
    public ProjectCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_project_card_item, parent, false);
        return new ProjectCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProjectCardViewHolder holder, int position) {
        holder.bind(projects.get(position));
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }
}
