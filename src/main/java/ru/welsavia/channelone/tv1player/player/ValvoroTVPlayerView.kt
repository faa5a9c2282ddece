/*
 * Defines the public contract for driving a video player. Playback begins through start or
 * setContent and is then paused, resumed, seeked or stopped. Quality, volume and subtitles can be
 * changed along the way. Read-only properties report state, timing, position and title.
 */
package ru.welsavia.channelone.tv1player.player

import androidx.media3.ui.PlayerView
import java.util.Date
import ru.welsavia.channelone.tv1player.entities.Quality
import ru.welsavia.channelone.tv1player.entities.Subtitle
import ru.welsavia.channelone.tv1player.epg.EpgProvider
import ru.welsavia.channelone.tv1player.player.model.Content
import ru.welsavia.channelone.tv1player.player.model.PlayerDataSource
import ru.welsavia.channelone.tv1player.player.model.VolumeState
import ru.welsavia.channelone.tv1player.ui.VideoPlayer

interface ValvoroTVPlayerView {

    val state: VideoPlayer.State

    val duration: Long

    /**
     * This is nullable, so an implementation may have no current time to report.
     */
    val currentTime: Date?

    var volume: Float

    val volumeState: VolumeState

    val contentType: VideoPlayer.ContentType?

    fun setContent(content: Content)

    /**
     * seekToDvr takes a timestamp, while its replacement seekTo takes a position.
     */
    @Deprecated("Use fun seekTo(position: Long). Will be removed.")
    fun seekToDvr(timestamp: Long)

    fun seekTo(position: Long)

    fun pause()

    fun resume()

    fun stop()

    val fullScreenState: Boolean

    val quality: Quality?

    fun setQuality(quality: Quality): Boolean

    val seekState: Boolean

    val currentPlaybackPosition: Long

    val currentWindowIndex: Int

    val title: String

    fun setVolumeEnabled(enabled: Boolean)

    fun disableSubtitles(): Boolean

    fun enableSubtitles(subtitles: Subtitle): Boolean

    /**
     * Only shouldTrackContentStartOnStart has a default, which is false; the data source, hidden
     * flag and EPG provider must always be passed.
     */
    fun start(playerDataSource: PlayerDataSource,
              isPlayerHidden: Boolean,
              epgProvider: EpgProvider,
              shouldTrackContentStartOnStart: Boolean = false)

    fun setDisplay(surfaceHolder: PlayerView)
}
