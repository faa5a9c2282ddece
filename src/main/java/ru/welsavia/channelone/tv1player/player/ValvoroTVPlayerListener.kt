package ru.welsavia.channelone.tv1player.player

import ru.welsavia.channelone.tv1player.player.model.OrbitInfo
import ru.welsavia.channelone.tv1player.ui.VideoPlayer

/**
 * What the live player tells its host. Every callback does nothing unless the host overrides it.
 */
interface ValvoroTVPlayerListener {

    /** The player is ready; [api] controls it. */
    fun onInitValvoroTVPlayer(api: ValvoroTvPlayerApi?) {}

    fun onErrorValvoroTVPlayer(description: String, errorCode: VideoPlayer.ErrorCode, fatal: Boolean = false) {}

    /** An advert started (true) or ended (false). */
    fun onAdvertValvoroTVPlayer(isStart: Boolean) {}

    fun onPausedAdvertValvoroTVPlayer() {}

    fun onMute(mute: Boolean) {}

    fun onPlayClick() {}

    fun onPauseClick() {}

    fun onStopClick() {}

    fun onQualityClick() {}

    fun onSubtitlesButtonClick() {}

    fun onTimelineChanged(timeline: Long) {}

    fun onOrbitChanged(orbitInfo: OrbitInfo) {}

    fun onNextClick() {}

    fun onPreviousClick() {}

    fun onPlaylistNext() {}

    fun onSeek(position: Int) {}

    fun onSkipNext() {}

    fun onSkipPrevious() {}

    fun onTimezoneChanged(timezone: String) {}

    fun onVideoResolutionChanged(width: Int, height: Int) {}

    object Empty : ValvoroTVPlayerListener
}
