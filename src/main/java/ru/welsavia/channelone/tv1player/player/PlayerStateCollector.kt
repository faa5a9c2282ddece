/*
 * Consumes player state events, where each event carries a content type together with its current
 * state. The collector branches on that state and updates fields on the owning player. After the
 * branch, the state is forwarded to the Chromecast listener and the tracker. A GEO_BLOCKED or
 * RESTRICTION error returns early, so neither of them sees that error. Any other error records the
 * failure, forces the video player to STOPPED and informs the completion listener.
 */
package ru.welsavia.channelone.tv1player.player

import kotlinx.coroutines.flow.FlowCollector
import ru.welsavia.channelone.tv1player.ui.VideoPlayer

/**
 * Реагирует на изменения плеерного состояния (`PlayerStateChanged`):
 * - при PREPARED — обновляет качество (`updatePlayerQuality`);
 * - при ERROR — **геоблок/запрет** (GEO_BLOCKED/RESTRICTION) заменяет playback дефолтным чёрным плейсхолдером
 *   (`startDefaultBlackout`), **прочие ошибки** трекают стрим-фейл в `valvoroStatisticTracker` и дёргают
 *   `completionCallbacksListener.onMainVideoPlaybackError()`;
 * - при STARTED — сбрасывает catchup/DVR/VOD-позиции, если они висели;
 * - прокидывает состояние в `onChromeCastStateChangedListener` и `updateTrackerState`.
 * `Empty` ничего не делает.
 *
 * @property player исходный экземпляр [ModernValvoroTVPlayer].
 */
internal class PlayerStateCollector(
    private val player: ModernValvoroTVPlayer
) : FlowCollector<PlayerState> {

    override suspend fun emit(value: PlayerState) {
        when (value) {
            is PlayerState.PlayerStateChanged -> {
                when (value.contentType.state) {
                    VideoPlayer.State.PREPARED -> {
                        player.updatePlayerQuality()
                    }
                    is VideoPlayer.State.ERROR -> {
                        // для геоблока и запрета на показ - установим дефолтный черный плейсхолдер и остановим плеер
                        if (value.contentType is VideoPlayer.ContentType.GEO_BLOCKED ||
                            value.contentType is VideoPlayer.ContentType.RESTRICTION
                        ) {
                            player.isNeedDefaultBlackout = true
                            player.startDefaultBlackout()
                            // The stopped state is copied from player.videoPlayer.contentType, not
                            // from the event's content type.
                            player.videoPlayer.contentType.copyWithState(VideoPlayer.State.STOPPED).also {
                                player.videoPlayer.setState(it)
                            }
                            // Returning here skips failure statistics, the error callback, and the
                            // forwarding to the Chromecast listener and tracker.
                            return
                        }
                        // This branch already matched ERROR for this state, and the extracted
                        // exception is given to both the tracker and lastStreamException.
                        val throwable = (value.contentType.state as VideoPlayer.State.ERROR).exception
                        player.valvoroStatisticTracker?.streamFail(throwable)

                        player.lastStreamException = throwable

                        // Content-end tracking and heartbeat stop happen only when the owner's
                        // state is not STARTED, so an error while STARTED leaves both untouched.
                        if (player.state != VideoPlayer.State.STARTED) {
                            player.trackContentEndIfNeeded()
                            player.stopHeartbeatOnMainContentPlaying()
                        }
                        // The stamp moves only after more than 10 000 ms. For example, with 0
                        // stored and a failure at 50 000, it becomes 50 000; a failure at 55 000
                        // leaves it unchanged; one at 61 000 replaces it.
                        if (System.currentTimeMillis() - player.lastFailureTimestamp > 10000) {
                            player.lastFailureTimestamp = System.currentTimeMillis()
                        }

                        player.videoPlayer
                            .contentType
                            .copyWithState(VideoPlayer.State.STOPPED)
                            .also { player.videoPlayer.setState(it) }

                        player.completionCallbacksListener.onMainVideoPlaybackError()
                    }
                    VideoPlayer.State.STARTED -> {
                        // Saved DVR/VOD positions are dropped once playback reports STARTED; the
                        // null checks skip clear when nothing is stored.
                        if (player.catchUpPositionManager.getDvrPositionMs() != null ||
                            player.catchUpPositionManager.getVodPositionMs() != null
                        ) {
                            player.catchUpPositionManager.clear()
                        }
                    }
                    else -> Unit
                }
                // This is reached for every state except the geo-block or restriction error that
                // returned above.
                player.onChromeCastStateChangedListener.onStateChanged(value.contentType.state)
                player.updateTrackerState(value.contentType.state, value.contentType)
            }
            is PlayerState.Empty -> {}
        }
    }
}
