/*
 * Shows one scheduled TV episode as a list row: start time, image, a title with an optional season
 * and episode line, a live badge, and a progress bar for the episode on air. bind stores the
 * episode, fills the text and image, and parses the start time into startTime. It then calls
 * updateProgress and setPlayNowConfig and asks Server for the episode's project. Only a non-empty
 * successful answer shows the play button and makes the image open ProjectActivity. updateProgress
 * can also be called later on its own to move the bar; when the bar reaches 100 it marks the
 * episode passed and notifies the adapter's listener.
 */
package com.eltedor.domashniy.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.activities.ProjectActivity;
import com.eltedor.domashniy.adapters.LiveTvProgramAdapter;
import com.eltedor.domashniy.api.Server;
import com.eltedor.domashniy.model.Episode;
import com.eltedor.domashniy.model.Project;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LiveTvProgramViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.card_progress)
    ProgressBar progressBar;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.play_btn)
    ImageView playButton;
    @BindView(R.id.shadow_view)
    View shadowView;
    @BindView(R.id.live_now_tv)
    TextView liveNowTv;
    @BindView(R.id.projectTitle)
    TextView projectTitleTextView;
    @BindView(R.id.text_layout)
    LinearLayout textLayout;

    /**
     * Start of the bound episode. bind resets it, and updateProgress measures both elapsed and
     * total time from it, so updateProgress needs bind to have run for the current episode first.
     */
    private Calendar startTime = Calendar.getInstance();
    private DateFormat dateFormat;
    /**
     * The episode last passed to bind. The server callbacks compare their own episode against it
     * by identity, so they can drop answers meant for an episode this row no longer shows.
     */
    private Episode episode;
    /**
     * Project from the latest successful lookup, read by the image click listener; null after a
     * failed or empty lookup.
     */
    private Project project;
    private Context context;

    /**
     * Notified through updateSliderPosition when the live episode's progress reaches 100.
     */
    private LiveTvProgramAdapter.LiveTvProgramViewHolderListener listener;

    public LiveTvProgramViewHolder(View itemView, LiveTvProgramAdapter.LiveTvProgramViewHolderListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        context = itemView.getContext();
    }

    /**
     * The live badge and the shadow overlay are shown or hidden together, and are visible only
     * while the episode is flagged as playing now.
     */
    private void setPlayNowConfig(){
        if (episode.isPlayNow()){
            liveNowTv.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
        } else {
            liveNowTv.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
        }
    }

    private void showTrackInfo(){
        if (!TextUtils.isEmpty(episode.getImg())){
            Glide.with(itemView.getContext()).load(episode.getImg()).into(imageView);
        } else {
            // Clearing matters for recycled rows; without it the image of an earlier episode would
            // stay in the view.
            Glide.with(itemView.getContext()).clear(imageView);
        }
        // The formatted second line is added only when both the season number and the episode
        // number are non-empty. The title ends with a newline in both branches.
        if (!TextUtils.isEmpty(episode.getSeasonNumber())
                && !TextUtils.isEmpty(episode.getNumberOfEpisode())) {
            projectTitleTextView.setText(episode.getProjectName() + "\n" + String
                    .format(context.getString(R.string.episode_season_title),
                            episode.getNumberOfEpisode(), episode.getSeasonNumber()) + "\n");
        } else {
            projectTitleTextView.setText(episode.getProjectName() + "\n");
        }
    }

    public void bind(Episode episode) {
        this.episode = episode;

        showTrackInfo();

        // Removes the previous episode's click handler until the project lookup for this episode
        // succeeds.
        imageView.setOnClickListener(null);

        startTime = Calendar.getInstance();
        // The start string is read as a local date-time without a zone. For hour 7 and minute 5
        // the label reads 07:05. If parsing fails, the label is blanked and startTime keeps the
        // current time.
        try {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                    Locale.getDefault());
            Date date = dateFormat.parse(episode.getStartEpisode());
            startTime.setTime(date);
            int hour = startTime.get(Calendar.HOUR_OF_DAY);
            int minute = startTime.get(Calendar.MINUTE);
            time.setText(String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
        } catch (ParseException e) {
            time.setText("");
        }
        // Progress runs before the badge update because updateProgress may clear the playing-now
        // flag, and setPlayNowConfig then hides the badge to match.
        updateProgress();
        setPlayNowConfig();
        Server.getProjectInfo(episode.getProjectId(), new Server.SimpleResponseListener<Project[]>() {
            @Override
            public void onError(String error) {
                super.onError(error);
                // The row may have been rebound to another episode while the request ran, so an
                // answer for the captured episode is ignored unless it is still the bound one.
                if (LiveTvProgramViewHolder.this.episode != episode) return;
                project = null;
                imageView.setOnClickListener(null);
                playButton.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Project[] response) {
                super.onSuccess(response);
                if (LiveTvProgramViewHolder.this.episode != episode) return;
                // Only the first project in the array is used; a null or empty array is handled
                // like an error.
                if (response != null && response.length > 0) {
                    project = response[0];
                    playButton.setVisibility(View.VISIBLE);
                    imageView.setOnClickListener(v -> ProjectActivity.start(context, project));
                } else {
                    project = null;
                    imageView.setOnClickListener(null);
                    playButton.setVisibility(View.GONE);
                }
            }
        });
    }

    public Episode getEpisode() {
        return episode;
    }

    /**
     * There are three cases: an episode playing now gets a live percentage, a passed episode gets
     * a full bar, and any other episode gets an empty bar.
     */
    public void updateProgress() {
        if (episode.isPlayNow()) {
            try {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

                Calendar current = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                Date date = dateFormat.parse(episode.getEndEpisode());
                end.setTime(date);
                long totalDuration = end.getTimeInMillis() - startTime.getTimeInMillis();
                long currentDuration = current.getTimeInMillis() - startTime.getTimeInMillis();
                // Elapsed time over total time as a truncated percentage. For start 20:00, end
                // 21:00 and now 20:15 it gives 900000 / 3600000 × 100 = 25. The value is not
                // limited here, so it goes above 100 after the end and below 0 before the start.
                int progress = (int) ((float) currentDuration / (float) totalDuration * 100);
                progressBar.setProgress(progress);
                // Once the end is reached, the episode is marked passed so later calls take the
                // full-bar branch, and the listener is notified. The live badge changes only on
                // the next bind.
                if (episode.isPlayNow() && progress >= 100) {
                    episode.setPlayNow(false);
                    episode.setPassed(true);
                    listener.updateSliderPosition();
                }
            } catch (ParseException e) {
                progressBar.setProgress(0);
            }
        } else {
            if (episode.isPassed()) {
                progressBar.setProgress(100);
            } else {
                progressBar.setProgress(0);
            }
        }
    }
}
