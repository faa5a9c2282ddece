package ru.welsavia.channelone.tv1player.player

import kotlinx.coroutines.flow.FlowCollector

/**
 * Обновляет блок нелинейного соотношения сторон при изменении размеров видео:
 *   [updateNonLinearRatioBlock] с шириной/высотой из события; [VideoResolutionState.Empty] ничего не делает.
 *
 * @property player владелец.
 */
internal class VideoResolutionCollector(
    private val player: ModernValvoroTVPlayer
) : FlowCollector<VideoResolutionState> {

    override suspend fun emit(value: VideoResolutionState) {
        when (value) {
            is VideoResolutionState.Empty -> {}
            is VideoResolutionState.VideoResolutionStateChanged -> {
                // Each size change recomputes the non-linear ratio block from the event's width
                // and height. Empty leaves the block as it is.
                player.updateNonLinearRatioBlock(value.width, value.height)
            }
        }
    }
}
