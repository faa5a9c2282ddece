/*
 * Declares how the host controls the live player: playback commands, display and volume, seeking,
 * quality and subtitle choice, content and listener setters, and read-only state such as position,
 * bitrate and watch time. start hands over a prepared PlayerDataSource together with an
 * EpgProvider that may be null.
 */
package ru.welsavia.channelone.tv1player.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;

import java.util.Date;

import ru.welsavia.channelone.tv1player.entities.Quality;
import ru.welsavia.channelone.tv1player.entities.Subtitle;
import ru.welsavia.channelone.tv1player.epg.EpgProvider;
import ru.welsavia.channelone.tv1player.player.model.Content;
import ru.welsavia.channelone.tv1player.player.model.PlayerDataSource;
import ru.welsavia.channelone.tv1player.player.model.VolumeState;
import ru.welsavia.channelone.tv1player.ui.VideoPlayer;
import ru.welsavia.channelone.tv1player.widget.ValvoroPlayerToolbarListener;

/**
 * The live player as the host app controls it (handed over by
 * {@link ValvoroTVPlayerListener#onInitValvoroTVPlayer}). A Java interface, so Kotlin hosts read
 * its getters as properties ({@code api.state}).
 */
public interface ValvoroTvPlayerApi {

    void resume();

    void pause();

    void stop();

    void setDisplay(@NonNull PlayerView surfaceHolder);

    void setVolumeEnabled(boolean enabled);

    void seekTo(long position);

    /**
     * Takes a timestamp rather than the position seekTo takes, and is marked deprecated.
     */
    @Deprecated
    void seekToDvr(long timestamp);

    long getCurrentPlaybackPosition();

    int getCurrentWindowIndex();

    /**
     * getState and getPlayerState both return VideoPlayer.State, and Kotlin callers see them as
     * state and playerState.
     */
    @NonNull
    VideoPlayer.State getState();

    @NonNull
    VideoPlayer.ContentType getContentType();

    @NonNull
    Date getCurrentTime();

    long getDuration();

    @NonNull
    VolumeState getVolumeState();

    /**
     * Reports its outcome as a boolean and accepts a null quality; enableSubtitles and
     * disableSubtitles also return booleans.
     */
    boolean setQuality(@Nullable Quality quality);

    @NonNull
    Quality getQuality();

    boolean enableSubtitles(@Nullable Subtitle subtitles);

    boolean disableSubtitles();

    void setContent(@NonNull Content content);

    void setToolbarListener(@NonNull ValvoroPlayerToolbarListener listener);

    /**
     * Takes the data source to play, whether the player starts hidden, an optional EPG provider,
     * and whether content start is tracked right at start.
     */
    void start(@NonNull PlayerDataSource playerDataSource, boolean isPlayerHidden, @Nullable EpgProvider epgProvider,
               boolean shouldTrackContentStartOnStart);

    @NonNull
    String getTitle();

    @NonNull
    String getPlayingVideoFormat();

    int getBitrate();

    long getCurrentBandwidth();

    int getSummaryWatchTime();

    int getVideoId();

    @NonNull
    VideoPlayer.State getPlayerState();

    boolean getFullScreenState();

    boolean getSeekState();

    void setVolume(float volume);

    float getVolume();

    /**
     * Returns VideoPlayer.ContentType like getContentType; Kotlin callers see the two as
     * playerContentType and contentType.
     */
    @NonNull
    VideoPlayer.ContentType getPlayerContentType();

    void setAdEventsListener(@NonNull AdEventsListener adEventsListener);
}
