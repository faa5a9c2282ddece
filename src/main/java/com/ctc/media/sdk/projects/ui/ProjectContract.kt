/*
 * Declares the state the project screen's overlay draws and the events it reports back through one
 * callback. OverlayState is an immutable value whose defaults describe an empty, hidden overlay,
 * so a change means copying it with new fields.
 */
package com.ctc.media.sdk.projects.ui

object ProjectContract {

    /**
     * OverlayState is the only state declared here, and the sealed interface keeps a when over
     * ProjectState exhaustive.
     */
    sealed interface ProjectState {
        /**
         * What the player overlay draws over the video.
         */
        data class OverlayState(
            val isVisible: Boolean = false,
            val isLoading: Boolean = false,
            val isPlaying: Boolean = false,
            val projectTitle: String = "",
            val projectDescription: String = "",
            val episodeInfo: EpisodeInfo = EpisodeInfo(0, 0),
            val isCurrentTrackTrailer: Boolean = false,
            val hasTrailer: Boolean = false,
            val hasSubtitles: Boolean = false,
            val isMuted: SelectableComponentState = SelectableComponentState.UnSelected,
            val isLiked: SelectableComponentState = SelectableComponentState.UnSelected,
            val isFavorite: SelectableComponentState = SelectableComponentState.UnSelected,
            val timelineInfo: TimelineInfo = TimelineInfo(),
        ) : ProjectState
    }

    /**
     * What the user did on the project screen.
     */
    sealed interface ProjectEvent {
        data object CheckOverlayState : ProjectEvent
        data object GoBack : ProjectEvent
        data object ShowProjectInfo : ProjectEvent
        /**
         * Mute and UnMute are separate events, so the handler knows the direction without reading
         * isMuted.
         */
        data object Mute : ProjectEvent
        data object UnMute : ProjectEvent
        /**
         * OnLike and OnFavorite carry no value, unlike Mute and UnMute, so the direction must come
         * from the current isLiked and isFavorite state.
         */
        data object OnLike : ProjectEvent
        data object OnFavorite : ProjectEvent
        data object AllEpisodes : ProjectEvent
        data object Share : ProjectEvent
        data object Subtitles : ProjectEvent
        /**
         * Carries the subtitle, trailer and playing flags along with the tap, so the handler gets
         * them with the event.
         */
        data class PlayPause(val hasSubtitles: Boolean, val isTrailer: Boolean, val isPlaying: Boolean) : ProjectEvent
        data class Seeking(val timelineInfo: TimelineInfo) : ProjectEvent
        data class SeekTo(val timelineInfo: TimelineInfo) : ProjectEvent
    }
}
