/*
 * Holds typed references to the player-control views of the exo_styled_player_control_view layout.
 * That layout is inflated straight into a caller-supplied parent instead of under a root view of
 * its own. inflate adds the layout's views to the parent and passes that parent to bind, so the
 * parent becomes the binding's root. bind looks up each required id in turn beneath the root. It
 * either builds the immutable binding from all twenty-six views, or stops at the first missing one
 * and throws a NullPointerException naming its resource. The constructor is private, so bind is
 * the only way an instance is created.
 */
package com.eltedor.domashniy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltedor.domashniy.R;

public final class ExoStyledPlayerControlViewBinding implements ViewBinding {
  /**
   * Typed as plain View because here the root is whatever parent was passed to inflate or bind,
   * not a view taken from the layout itself.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout exoBasicControls;

  @NonNull
  public final FrameLayout exoBottomBar;

  @NonNull
  public final LinearLayout exoCenterControls;

  @NonNull
  public final AppCompatImageView exoCloseButton;

  /**
   * exoControlsBackground and exoProgressPlaceholder are bound as bare View, so callers get no
   * subtype-specific API from them without a cast.
   */
  @NonNull
  public final View exoControlsBackground;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final LinearLayout exoExtraControls;

  @NonNull
  public final HorizontalScrollView exoExtraControlsScrollView;

  @NonNull
  public final ImageButton exoFullscreen;

  @NonNull
  public final LinearLayout exoMinimalControls;

  @NonNull
  public final ImageButton exoMinimalFullscreen;

  @NonNull
  public final ImageButton exoNext;

  @NonNull
  public final ImageButton exoOverflowHide;

  @NonNull
  public final ImageButton exoOverflowShow;

  @NonNull
  public final ImageButton exoPlayPause;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final ImageButton exoPrev;

  @NonNull
  public final View exoProgressPlaceholder;

  @NonNull
  public final ImageButton exoRepeatToggle;

  @NonNull
  public final ImageButton exoSettings;

  @NonNull
  public final ImageButton exoShuffle;

  @NonNull
  public final ImageButton exoSubtitle;

  @NonNull
  public final LinearLayout exoTime;

  @NonNull
  public final ImageButton exoVr;

  /**
   * playerSubtitle and playerTitle sit under ids without the exo_ prefix but are required exactly
   * like the other views; bind throws if either is absent.
   */
  @NonNull
  public final AppCompatTextView playerSubtitle;

  @NonNull
  public final AppCompatTextView playerTitle;

  /**
   * Only reachable from bind, which passes views it has already checked for null. Each argument
   * must be the view found for the matching id, in the order the fields are declared.
   */
  private ExoStyledPlayerControlViewBinding(@NonNull View rootView,
      @NonNull LinearLayout exoBasicControls, @NonNull FrameLayout exoBottomBar,
      @NonNull LinearLayout exoCenterControls, @NonNull AppCompatImageView exoCloseButton,
      @NonNull View exoControlsBackground, @NonNull TextView exoDuration,
      @NonNull LinearLayout exoExtraControls,
      @NonNull HorizontalScrollView exoExtraControlsScrollView, @NonNull ImageButton exoFullscreen,
      @NonNull LinearLayout exoMinimalControls, @NonNull ImageButton exoMinimalFullscreen,
      @NonNull ImageButton exoNext, @NonNull ImageButton exoOverflowHide,
      @NonNull ImageButton exoOverflowShow, @NonNull ImageButton exoPlayPause,
      @NonNull TextView exoPosition, @NonNull ImageButton exoPrev,
      @NonNull View exoProgressPlaceholder, @NonNull ImageButton exoRepeatToggle,
      @NonNull ImageButton exoSettings, @NonNull ImageButton exoShuffle,
      @NonNull ImageButton exoSubtitle, @NonNull LinearLayout exoTime, @NonNull ImageButton exoVr,
      @NonNull AppCompatTextView playerSubtitle, @NonNull AppCompatTextView playerTitle) {
    this.rootView = rootView;
    this.exoBasicControls = exoBasicControls;
    this.exoBottomBar = exoBottomBar;
    this.exoCenterControls = exoCenterControls;
    this.exoCloseButton = exoCloseButton;
    this.exoControlsBackground = exoControlsBackground;
    this.exoDuration = exoDuration;
    this.exoExtraControls = exoExtraControls;
    this.exoExtraControlsScrollView = exoExtraControlsScrollView;
    this.exoFullscreen = exoFullscreen;
    this.exoMinimalControls = exoMinimalControls;
    this.exoMinimalFullscreen = exoMinimalFullscreen;
    this.exoNext = exoNext;
    this.exoOverflowHide = exoOverflowHide;
    this.exoOverflowShow = exoOverflowShow;
    this.exoPlayPause = exoPlayPause;
    this.exoPosition = exoPosition;
    this.exoPrev = exoPrev;
    this.exoProgressPlaceholder = exoProgressPlaceholder;
    this.exoRepeatToggle = exoRepeatToggle;
    this.exoSettings = exoSettings;
    this.exoShuffle = exoShuffle;
    this.exoSubtitle = exoSubtitle;
    this.exoTime = exoTime;
    this.exoVr = exoVr;
    this.playerSubtitle = playerSubtitle;
    this.playerTitle = playerTitle;
  }

  /**
   * Returns the parent that inflate filled or the view passed to bind, since this layout
   * contributes no root view of its own.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Needs a real parent because the layout's views are attached to it at once. For that reason
   * there is no detached overload and no attachToParent flag, unlike the single-root bindings.
   */
  @NonNull
  public static ExoStyledPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so this check fails fast with a message
    // naming the argument before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches the inflated views to parent when parent is
    // non-null, so afterwards the required ids can be found beneath it.
    inflater.inflate(R.layout.exo_styled_player_control_view, parent);
    // Binding the parent rather than an inflated child is what lets the lookups search all the
    // views just added.
    return bind(parent);
  }

  @NonNull
  public static ExoStyledPlayerControlViewBinding bind(@NonNull View rootView) {
    // Holds the id currently being searched, so that when a lookup breaks out of the block the
    // error message can name exactly which view was absent.
    int id;
    // Labelled block: each break skips the return and falls through to the throw below. Lookups
    // run in field order, so if several ids are missing only the first is reported; for example,
    // exo_basic_controls is reported before exo_bottom_bar.
    missingId: {
      id = R.id.exo_basic_controls;
      // ViewBindings.findChildViewById searches the root's descendants and yields null when the id
      // is absent, which triggers the break.
      LinearLayout exoBasicControls = ViewBindings.findChildViewById(rootView, R.id.exo_basic_controls);
      if (exoBasicControls == null) {
        break missingId;
      }

      id = R.id.exo_bottom_bar;
      FrameLayout exoBottomBar = ViewBindings.findChildViewById(rootView, R.id.exo_bottom_bar);
      if (exoBottomBar == null) {
        break missingId;
      }

      id = R.id.exo_center_controls;
      LinearLayout exoCenterControls = ViewBindings.findChildViewById(rootView, R.id.exo_center_controls);
      if (exoCenterControls == null) {
        break missingId;
      }

      id = R.id.exo_close_button;
      // exoCloseButton is bound as AppCompatImageView rather than ImageButton. The view at this id
      // must be of that type, or the assignment throws ClassCastException.
      AppCompatImageView exoCloseButton = ViewBindings.findChildViewById(rootView, R.id.exo_close_button);
      if (exoCloseButton == null) {
        break missingId;
      }

      id = R.id.exo_controls_background;
      View exoControlsBackground = ViewBindings.findChildViewById(rootView, R.id.exo_controls_background);
      if (exoControlsBackground == null) {
        break missingId;
      }

      id = R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, R.id.exo_duration);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_extra_controls;
      LinearLayout exoExtraControls = ViewBindings.findChildViewById(rootView, R.id.exo_extra_controls);
      if (exoExtraControls == null) {
        break missingId;
      }

      id = R.id.exo_extra_controls_scroll_view;
      HorizontalScrollView exoExtraControlsScrollView = ViewBindings.findChildViewById(rootView, R.id.exo_extra_controls_scroll_view);
      if (exoExtraControlsScrollView == null) {
        break missingId;
      }

      id = R.id.exo_fullscreen;
      ImageButton exoFullscreen = ViewBindings.findChildViewById(rootView, R.id.exo_fullscreen);
      if (exoFullscreen == null) {
        break missingId;
      }

      id = R.id.exo_minimal_controls;
      LinearLayout exoMinimalControls = ViewBindings.findChildViewById(rootView, R.id.exo_minimal_controls);
      if (exoMinimalControls == null) {
        break missingId;
      }

      id = R.id.exo_minimal_fullscreen;
      ImageButton exoMinimalFullscreen = ViewBindings.findChildViewById(rootView, R.id.exo_minimal_fullscreen);
      if (exoMinimalFullscreen == null) {
        break missingId;
      }

      id = R.id.exo_next;
      ImageButton exoNext = ViewBindings.findChildViewById(rootView, R.id.exo_next);
      if (exoNext == null) {
        break missingId;
      }

      id = R.id.exo_overflow_hide;
      ImageButton exoOverflowHide = ViewBindings.findChildViewById(rootView, R.id.exo_overflow_hide);
      if (exoOverflowHide == null) {
        break missingId;
      }

      id = R.id.exo_overflow_show;
      ImageButton exoOverflowShow = ViewBindings.findChildViewById(rootView, R.id.exo_overflow_show);
      if (exoOverflowShow == null) {
        break missingId;
      }

      id = R.id.exo_play_pause;
      ImageButton exoPlayPause = ViewBindings.findChildViewById(rootView, R.id.exo_play_pause);
      if (exoPlayPause == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, R.id.exo_position);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_prev;
      ImageButton exoPrev = ViewBindings.findChildViewById(rootView, R.id.exo_prev);
      if (exoPrev == null) {
        break missingId;
      }

      id = R.id.exo_progress_placeholder;
      View exoProgressPlaceholder = ViewBindings.findChildViewById(rootView, R.id.exo_progress_placeholder);
      if (exoProgressPlaceholder == null) {
        break missingId;
      }

      id = R.id.exo_repeat_toggle;
      ImageButton exoRepeatToggle = ViewBindings.findChildViewById(rootView, R.id.exo_repeat_toggle);
      if (exoRepeatToggle == null) {
        break missingId;
      }

      id = R.id.exo_settings;
      ImageButton exoSettings = ViewBindings.findChildViewById(rootView, R.id.exo_settings);
      if (exoSettings == null) {
        break missingId;
      }

      id = R.id.exo_shuffle;
      ImageButton exoShuffle = ViewBindings.findChildViewById(rootView, R.id.exo_shuffle);
      if (exoShuffle == null) {
        break missingId;
      }

      id = R.id.exo_subtitle;
      ImageButton exoSubtitle = ViewBindings.findChildViewById(rootView, R.id.exo_subtitle);
      if (exoSubtitle == null) {
        break missingId;
      }

      id = R.id.exo_time;
      LinearLayout exoTime = ViewBindings.findChildViewById(rootView, R.id.exo_time);
      if (exoTime == null) {
        break missingId;
      }

      id = R.id.exo_vr;
      ImageButton exoVr = ViewBindings.findChildViewById(rootView, R.id.exo_vr);
      if (exoVr == null) {
        break missingId;
      }

      id = R.id.player_subtitle;
      AppCompatTextView playerSubtitle = ViewBindings.findChildViewById(rootView, R.id.player_subtitle);
      if (playerSubtitle == null) {
        break missingId;
      }

      // player_title is checked last, so it is reported only when every earlier id was found.
      id = R.id.player_title;
      AppCompatTextView playerTitle = ViewBindings.findChildViewById(rootView, R.id.player_title);
      if (playerTitle == null) {
        break missingId;
      }

      // Reached only when all twenty-six lookups returned non-null, so every field of the new
      // binding really is non-null as annotated.
      return new ExoStyledPlayerControlViewBinding(rootView, exoBasicControls, exoBottomBar,
          exoCenterControls, exoCloseButton, exoControlsBackground, exoDuration, exoExtraControls,
          exoExtraControlsScrollView, exoFullscreen, exoMinimalControls, exoMinimalFullscreen,
          exoNext, exoOverflowHide, exoOverflowShow, exoPlayPause, exoPosition, exoPrev,
          exoProgressPlaceholder, exoRepeatToggle, exoSettings, exoShuffle, exoSubtitle, exoTime,
          exoVr, playerSubtitle, playerTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. It
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is the failure signal for a layout that lacks a required view, for
    // example a layout variant without exo_vr.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
