package ru.welsavia.channelone.tv1player.player

import ru.welsavia.channelone.tv1player.entities.Quality
import ru.welsavia.channelone.tv1player.entities.Subtitle
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.ui.VideoPlayer

/**
 * The states carried by the buses in the util package (PlayerStateBus, PlayerQualityStateBus,
 * PlayerSubtitleStateBus, MetadataStateBus, DurationStateBus, ResolutionStateBus, VodStateBus).
 */
sealed class PlayerState {
    object Empty : PlayerState()
    data class PlayerStateChanged(val contentType: VideoPlayer.ContentType) : PlayerState()
}

sealed class PlayerQualityState {
    object Empty : PlayerQualityState()
    data class AvailableQualitiesChanged(val qualities: List<Quality>) : PlayerQualityState()
    data class QualityChanged(val quality: Quality) : PlayerQualityState()
}

sealed class PlayerSubtitleState {
    object Empty : PlayerSubtitleState()
    data class AvailableSubtitlesChanged(val subtitles: List<Subtitle>) : PlayerSubtitleState()
    data class SubtitleChanged(val isEnabled: Boolean, val subtitle: Subtitle?) : PlayerSubtitleState()
}

sealed class MetadataState {
    object Empty : MetadataState()
    /** [timestamp]: the stream time of the frame in milliseconds. */
    data class MetadataChanged(val timestamp: Long) : MetadataState()
}

sealed class DurationState {
    object Empty : DurationState()
    data class DurationChanged(val duration: Long) : DurationState()
}

sealed class VideoResolutionState {
    object Empty : VideoResolutionState()
    data class VideoResolutionStateChanged(val width: Int, val height: Int) : VideoResolutionState()
}

sealed class VodState {
    object Empty : VodState()
    data class SelectedProgramChanged(val program: Program) : VodState()
    object ReturnToLive : VodState()
    object VodListClosed : VodState()
}
