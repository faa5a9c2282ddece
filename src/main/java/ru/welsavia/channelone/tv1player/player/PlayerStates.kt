/*
 * Defines the state families that the player's buses carry. Each family has an Empty object as its
 * neutral value plus classes for each change. The bases are open abstract classes rather than
 * sealed ones, so a when over them needs an else branch.
 */
package ru.welsavia.channelone.tv1player.player

import ru.welsavia.channelone.tv1player.entities.Quality
import ru.welsavia.channelone.tv1player.entities.Subtitle
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.ui.VideoPlayer

/**
 * The states carried by the buses in the util package (PlayerStateBus, PlayerQualityStateBus,
 * PlayerSubtitleStateBus, MetadataStateBus, DurationStateBus, ResolutionStateBus, VodStateBus).
 */
abstract class PlayerState {
    object Empty : PlayerState()
    data class PlayerStateChanged(val contentType: VideoPlayer.ContentType) : PlayerState()
}

abstract class PlayerQualityState {
    object Empty : PlayerQualityState()
    data class AvailableQualitiesChanged(val qualities: List<Quality>) : PlayerQualityState()
    data class QualityChanged(val quality: Quality?) : PlayerQualityState()
}

abstract class PlayerSubtitleState {
    object Empty : PlayerSubtitleState()
    data class AvailableSubtitlesChanged(val subtitles: List<Subtitle>) : PlayerSubtitleState()
    data class SubtitleChanged(val isEnabled: Boolean, val subtitle: Subtitle?) : PlayerSubtitleState()
}

abstract class MetadataState {
    object Empty : MetadataState()
    /** [timestamp]: the stream time of the frame in milliseconds. */
    data class MetadataChanged(val timestamp: Long) : MetadataState()
}

abstract class DurationState {
    object Empty : DurationState()
    data class DurationChanged(val duration: Long) : DurationState()
}

/**
 * Unlike the other families, width and height live on the base class. A listener can read the size
 * without a cast, and Empty reads as 0 by 0. VideoResolutionStateChanged is not a data class, so
 * two instances with the same size are not equal.
 */
abstract class VideoResolutionState(val width: Int, val height: Int) {
    object Empty : VideoResolutionState(0, 0)
    class VideoResolutionStateChanged(width: Int, height: Int) : VideoResolutionState(width, height)
}

/**
 * SelectedProgramChanged carries the Program chosen for playback. ReturnToLive and VodListClosed
 * are singletons with no data.
 */
abstract class VodState {
    object Empty : VodState()
    data class SelectedProgramChanged(val program: Program) : VodState()
    object ReturnToLive : VodState()
    object VodListClosed : VodState()
}
