/*
 * Shows search results as a RecyclerView list. Each row is inflated from view_searched_project,
 * and its view holder fills it with the project's vertical logo, title and category label, then
 * reports taps back through OnProjectClickListener. The adapter keeps the caller's list by
 * reference and reads it at bind and click time, so changes to that list appear only after the
 * owner notifies the adapter. One AQuery instance, made from the constructor's context, loads
 * images for all holders.
 */
package com.eltedor.domashniy.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.model.CategoryId;
import com.eltedor.domashniy.model.Project;

import java.util.List;

public class SearchedProjectsAdapter extends RecyclerView.Adapter<SearchedProjectsAdapter.SearchedProjectsViewHolder> {

    private List<Project> projectList;
    private SearchedProjectsAdapter.OnProjectClickListener onProjectClickListener;
    private final AQuery aQuery;

    public SearchedProjectsAdapter(Context context, List<Project> projectList, OnProjectClickListener onProjectClickListener) {
        this.projectList = projectList;
        this.onProjectClickListener = onProjectClickListener;
        this.aQuery = new AQuery(context);
    }

    @Override
    public int getItemCount() {
        return projectList.size();
    }

    @Override
    public void onBindViewHolder(SearchedProjectsViewHolder holder, int position) {
        holder.onBind(projectList.get(position));
    }

    @Override
    public SearchedProjectsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; passing
        // the parent still lets the layout params from the XML take effect.
        View projectItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_searched_project, viewGroup, false);
        return new SearchedProjectsViewHolder(projectItem);
    }

    /**
     * Searched project item view holder.
     */
    class SearchedProjectsViewHolder extends RecyclerView.ViewHolder {
        private ImageView projectCover;
        private TextView projectName;
        private TextView projectType;

        SearchedProjectsViewHolder(View itemView) {
            super(itemView);
            projectCover = itemView.findViewById(R.id.project_cover);
            projectName = itemView.findViewById(R.id.project_name);
            projectType = itemView.findViewById(R.id.project_type);
        }

        /**
         * Maps the category enum to a localized label; any value without its own case falls back
         * to the same program label that PROGRAMS uses.
         */
        private String getStringCategoryFromId(CategoryId id) {
            Context context = itemView.getContext();
            switch (id) {
                case FILMS:
                    return context.getString(R.string.film);
                case SHOWS:
                    return context.getString(R.string.show);
                case CARTOONS:
                    return context.getString(R.string.cartoons);
                case PROGRAMS:
                    return context.getString(R.string.program);
                case SERIALS:
                    return context.getString(R.string.serial);
                default:
                    return context.getString(R.string.program);
            }
        }

        void onBind(final Project item) {
            // Loads the logo into the cover with both the memory and the file cache flags set, so
            // rebinding a row for the same project can reuse the cached image.
            aQuery.id(projectCover).image(item.getVerticalLogo(), true, true);
            String title = item.title;
            // A null or empty title is shown as an empty string, which also clears text left from
            // the item the recycled row showed before.
            projectName.setText(TextUtils.isEmpty(title) ? "" : title);
            projectType.setText(getStringCategoryFromId(item.getCategoryId()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked project is looked up by the holder's current adapter position at
                    // click time, not captured from item, so it follows the row if the list shifts
                    // after binding.
                    onProjectClickListener.onProjectClicked(projectList.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Callback the adapter's owner supplies to receive the project of a tapped row.
     */
    public interface OnProjectClickListener {
        void onProjectClicked(Project item);
    }
}
