/*
 * Declares what a video player offers its callers. That covers preparing a source with DRM,
 * autoplay, mute and subtitle settings, then start, pause, stop and release, plus state and
 * buffering queries and quality, bitrate and bandwidth. It also covers position, duration and
 * seeking, captions and text subtitles, stepping to the next or previous item, and a timer with a
 * call that pushes time info to the video panel. It holds no state itself, so every behavior,
 * including which orders of calls are allowed, lies with the implementations.
 */
package ru.welsavia.channelone.tv1player.player;

import android.content.Context;

import com.google.android.exoplayer2.ui.PlayerView;

import java.util.List;

import ru.welsavia.channelone.tv1player.entities.Caption;
import ru.welsavia.channelone.tv1player.entities.DrmInfo;
import ru.welsavia.channelone.tv1player.entities.ErrorPlayer;
import ru.welsavia.channelone.tv1player.entities.Quality;
import ru.welsavia.channelone.tv1player.player.model.SourceInfo;
import ru.welsavia.channelone.tv1player.player.model.VolumeState;
import ru.welsavia.channelone.tv1player.util.PlaybackPosition;

public interface VideoPlayerView {

    void start();

    void pause();

    void stop();

    void setState(final VideoPlayer.State state);

    boolean getBufferingSate();

    VideoPlayer.State getCurrentState();

    void prepareVideo(final Context context,
                      final boolean autoPlay,
                      final boolean muted,
                      final SourceInfo sourceData,
                      final DrmInfo drmInfo,
                      int subtitlePosition);

    void stopTimer();

    void startTimer();

    List<Quality> getAvailableQualities();

    boolean setQuality(Quality quality);

    Quality getQuality();

    int getBitrate();

    void setDisplay(PlayerView playerView);

    long getDuration();

    long getBandwidth();

    long getBufferedPosition();

    VolumeState getVolumeState();

    void setVolumeEnabled(boolean enabled);

    long getCurrentPosition();

    void seekTo(long progress);

    void seekTo(PlaybackPosition playbackPosition);

    List<Caption> getAvailableCaptions();

    void setCaptions(Caption caption);

    void sendTimeInfoToVideoPanel();

    void next();

    void previous();

    void enableTextSubtitle();

    void disableTextSubtitle();

    ErrorPlayer getLastError();

    void release();

    int getCurrentWindowIndex();
}
