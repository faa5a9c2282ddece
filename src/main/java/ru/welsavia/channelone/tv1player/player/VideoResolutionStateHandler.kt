/*
 * Applies video resolution changes to the player fragment: it stores the new width and height and
 * resizes the VOD list from the container's current width.
 */
package ru.welsavia.channelone.tv1player.player

import ru.welsavia.channelone.tv1player.widget.FragmentContainerLayout

internal class VideoResolutionStateHandler(
    private val layout: FragmentContainerLayout,
    private val owner: ValvoroTVPlayerFragment
) {

    suspend fun handle(videoResolutionState: VideoResolutionState) {
        when (videoResolutionState) {
            VideoResolutionState.Empty -> {
                //no op
            }

            is VideoResolutionState.VideoResolutionStateChanged -> {
                val initialVideoWidth = layout.width
                // At width 0, before layout, the change is dropped and the new size is not stored.
                if (initialVideoWidth == 0) return
                owner.lastVideoWidth = videoResolutionState.width
                owner.lastVideoHeight = videoResolutionState.height
                owner.updateVodListSize(initialVideoWidth)
            }
        }
    }
}
