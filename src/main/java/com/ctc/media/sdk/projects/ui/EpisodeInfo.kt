package com.ctc.media.sdk.projects.ui

/**
 * The season and episode number shown in the project toolbar.
 */
data class EpisodeInfo(
    val seasonNumber: Int,
    val episodeNumber: Int,
)

/**
 * Playback progress in milliseconds: the played position, how far the video is buffered, and
 * its length.
 */
data class TimelineInfo(
    val position: Long = 0L,
    val bufferPosition: Long = 0L,
    val duration: Long = 0L,
)

/**
 * The state of a two-way overlay button; Loading while the change is being saved.
 */
sealed interface SelectableComponentState {
    data object Selected : SelectableComponentState

    data object UnSelected : SelectableComponentState

    data object Loading : SelectableComponentState
}
