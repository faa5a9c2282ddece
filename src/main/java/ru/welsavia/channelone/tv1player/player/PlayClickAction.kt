/*
 * Handles a play press on the owning player. It first ends the paused-content statistics period,
 * then branches on the content type reported by contentModeManager. For live main content, and for
 * DVR or VOD, it either requests a pending pause-roll ad or marks the start trigger as
 * PLAYBACK_RESUMED; DVR and VOD also restart video on the existing player instance. It then
 * restores any saved VOD or DVR position, notifies the completion listener and sends one
 * heartbeat.
 */
package ru.welsavia.channelone.tv1player.player

import ru.welsavia.channelone.tv1player.ui.VideoPlayer
import ru.welsavia.channelone.tv1player.util.Loggi

internal class PlayClickAction(
    private val player: ModernValvoroTVPlayer
) {

    suspend fun onPlayClick() {
        player.valvoroStatisticTracker?.mainContentPauseEnd()

        when (player.contentModeManager.toPlayerContentType()) {
            is VideoPlayer.ContentType.NULL,
            is VideoPlayer.ContentType.RESTRICTION,
            is VideoPlayer.ContentType.ADVERT,
            is VideoPlayer.ContentType.GEO_BLOCKED
            -> {
                // These types only log and do not resume playback, but the steps after this when
                // block still run for them.
                Loggi.d("content type", player.contentModeManager.toPlayerContentType().toString())
            }

            is VideoPlayer.ContentType.MAIN -> {
                // Проверяем нет ли ожидающего показа паузы рекламы
                if (player.isNeedTryShowPauseRoll(player.lastPauseTimestamp) && player.isAdsAllowedFromEpg()) {
                    // The pause time is cleared once it has been used to decide on a pause roll.
                    player.lastPauseTimestamp = 0
                    player.playerAdManager.tryShowPauseRollSlot()
                } else {
                    player.pendingContentStartTrigger.set(ModernValvoroTVPlayer.PendingContentStartTrigger.PLAYBACK_RESUMED)
                }
            }

            is VideoPlayer.ContentType.DVR,
            is VideoPlayer.ContentType.VOD
            -> {
                if (player.isNeedTryShowCatchupPauseRoll(player.lastPauseTimestamp) && player.isAdsAllowedFromEpg()) {
                    player.lastPauseTimestamp = 0
                    player.playerAdManager.tryShowCatchupPauseRollSlot()
                } else {
                    player.pendingContentStartTrigger.set(ModernValvoroTVPlayer.PendingContentStartTrigger.PLAYBACK_RESUMED)
                }
                // This runs for DVR and VOD whether or not a catch-up pause roll was requested;
                // MAIN content gets no showVideo call here.
                player.showVideo(true, needNewPlayerInstance = false, afterPause = true)
            }
        }

        // The restore checks player.contentType rather than the mode-manager value used above, and
        // for DVR and VOD it runs after showVideo.
        if (player.contentType is VideoPlayer.ContentType.VOD) {
            player.catchUpPositionManager.getVodPositionMs()?.let {
                player.restoreVodPosition(it)
            }
        }
        if (player.contentType is VideoPlayer.ContentType.DVR) {
            player.catchUpPositionManager.getDvrPositionMs()?.let {
                player.restoreDvrPosition(it)
            }
        }

        // This is reached for every content type, including those that only log.
        player.completionCallbacksListener.onPlayClick()
        player.mHeartbeatTracker?.sendSingleHeartbeatTns()
    }
}
