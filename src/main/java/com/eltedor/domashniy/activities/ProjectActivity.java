/*
 * Shows one project passed in through the launching intent: its title, genre, large thumbnail, a
 * collapsible description and a block for the latest series fetched from the server. The project
 * must be read from the intent before any view is filled, because every view, and the Flurry
 * screen name, reads from it. The description's full line count is measured on the first layout,
 * and the arrow then switches the view between five lines and that count. The series block is made
 * visible only when the server returns at least one track.
 */
package com.eltedor.domashniy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.api.Server;
import com.eltedor.domashniy.model.Project;
import com.eltedor.domashniy.model.Track;
import com.eltedor.domashniy.views.EllipsizingTextView;

public class ProjectActivity extends AnalyticsActivity {

  private static final String PROJECT_KEY = "projectKey";

  private Project project;

  private EllipsizingTextView descriptionTextView;

  private ImageView expand;

  /**
   * Full line count of the description, measured once on first layout; it stays zero until then.
   */
  private int lineCount;

  private LinearLayout seriesRoot;

  private AQuery aq;

  /**
   * Packs the project as a parcelable extra under PROJECT_KEY, which onCreate reads back.
   */
  public static void start(Context context, Project project) {
    Intent starter = new Intent(context, ProjectActivity.class);
    starter.putExtra(PROJECT_KEY, project);
    context.startActivity(starter);
  }

  @Override
  protected String getFlurryScreenName() {
    return "Карточка проекта: " + project.title;
  }

  @Override
  protected String getGoogleAnalyticsScreenName() {
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    project = getIntent().getParcelableExtra(PROJECT_KEY);
    setContentView(R.layout.activity_project);
    aq = new AQuery(this);
    ((TextView) findViewById(R.id.toolbar_title)).setText(project.title);
    ((TextView) findViewById(R.id.type)).setText(project.genre);
    findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    ImageView image = (ImageView) findViewById(R.id.image);
    aq.id(image).image(project.bigThumbnail, true, true);
    descriptionTextView = (EllipsizingTextView) findViewById(R.id.expandable_text);
    expand = (ImageView) findViewById(R.id.expand);
    seriesRoot = (LinearLayout) findViewById(R.id.series_root);
    if (TextUtils.isEmpty(project.description)) {
      descriptionTextView.setVisibility(View.GONE);
      expand.setVisibility(View.GONE);

    } else {
      descriptionTextView.setText(project.description);

    }
    expand.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A max of exactly 5 means collapsed, so a click expands to the measured count (for
        // example 12 lines, with the up arrow); any other max collapses back to 5 with the down
        // arrow.
        if (descriptionTextView.getMaxLines() == 5) {
          descriptionTextView.setMaxLines(lineCount);
          expand.setImageResource(R.drawable.ic_arrow_up);
        } else {
          descriptionTextView.setMaxLines(5);
          expand.setImageResource(R.drawable.ic_arrow_down);
        }
      }
    });
    descriptionTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override
      public void onGlobalLayout() {
        // Removing the listener first keeps the measurement and the click below to a single run;
        // each later relayout would otherwise toggle the text again.
        descriptionTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        lineCount = descriptionTextView.getLineCount();
        // A description of five lines or fewer has nothing to expand, so the arrow is hidden.
        if (lineCount <= 5) {
          expand.setVisibility(View.GONE);
        }else{
          // Runs the toggle above; when the max lines is not 5 at this point, this collapses the
          // text to five lines and sets the down arrow.
          expand.performClick();
        }
      }
    });
    findViewById(R.id.all_series).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AllSeriesActivity.start(ProjectActivity.this, project.id, project.title);
      }
    });
    Server.getLastTrack(project.id, new Server.SimpleResponseListener<Track[]>() {
      @Override
      public void onError(String errorMessage) {
        super.onError(errorMessage);
      }

      @Override
      public void onSuccess(Track[] tracks) {
        // The series block appears only after the request succeeds with at least one track, and
        // it shows only the first returned track.
        if (tracks.length == 0) {
          return;
        }
        seriesRoot.setVisibility(View.VISIBLE);
        aq.id(R.id.series_image).image(tracks[0].getBigThumbnailUrl(), true, true);
        // The click opens the video screen for the first track, passing only its id.
        aq.id(R.id.series_image).clicked(v -> {
          Track track = tracks[0];
          Intent intent = new Intent(ProjectActivity.this, VideoActivity.class);
          intent.putExtra("TRACK_ID_EXTRA", track.getId());
          startActivity(intent);
        });
        ((TextView) findViewById(R.id.series)).setText(tracks[0].getTitle());
      }
    });
  }
}
