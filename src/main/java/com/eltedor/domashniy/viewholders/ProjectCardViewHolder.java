/*
 * Shows a project's vertical logo in a grid and opens ProjectActivity for that project on tap.
 * Each bind reads the big-card and normal-card sizes from dimension resources. When the row sits
 * in a StaggeredGridLayoutManager, bind turns every fifth card into a full-width big card and
 * gives the rest the normal size.
 */
package com.eltedor.domashniy.viewholders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.activities.ProjectActivity;
import com.eltedor.domashniy.model.Project;

public class ProjectCardViewHolder extends RecyclerView.ViewHolder {
    /**
     * Period of the big-card pattern: a card whose one-based position is a multiple of this value
     * spans the full width.
     */
    private static final int BIG_CARD_START_POSITION = 5;

    @BindView(R.id.projectImageView)
    ImageView projectImageView;

    public ProjectCardViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Project project) {
        Context context = itemView.getContext();

        int bigCardWidth =
                context.getResources().getDimensionPixelOffset(R.dimen.big_card_width);
        int bigCardHeight =
                context.getResources().getDimensionPixelOffset(R.dimen.big_card_height);
        int bigCardImageWidth =
                context.getResources().getDimensionPixelOffset(R.dimen.big_card_image_width);
        int bigCardImageHeight =
                context.getResources().getDimensionPixelOffset(R.dimen.big_card_image_height);

        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // With any other layout manager, the row's size is left unchanged.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params =
                    (StaggeredGridLayoutManager.LayoutParams) layoutParams;

            // Adapter positions 4, 9, 14 and so on become big cards. For position 9, (9 + 1) % 5
            // == 0, so it is big; for position 7, 8 % 5 == 3, so it is a normal card.
            if (getAdapterPosition() != 0
                    && (getAdapterPosition() + 1) % BIG_CARD_START_POSITION == 0) {
                params.setFullSpan(true);
                params.width = bigCardWidth;
                params.height = bigCardHeight;
            } else {
                // Resetting the span and the size is needed because a recycled holder may still
                // carry a big card's params.
                params.setFullSpan(false);
                params.width = bigCardImageWidth;
                params.height = bigCardImageHeight;
            }

            // Setting the params back on the view requests a new layout with the changed size and
            // span.
            itemView.setLayoutParams(params);
        }

        Glide.with(itemView.getContext()).load(project.getVerticalLogo()).into(projectImageView);

        itemView.setOnClickListener(v -> {
            Context context1 = v.getContext();
            ProjectActivity.start(context1, project);
        });
    }
}
