/*
 * Contract for triggering ads: suspend calls attempt pre-roll and pause-roll slots for live and
 * catch-up playback, while mid-rolls are started or preloaded from ad injections and broadcast
 * timestamps.
 */
package ru.welsavia.channelone.tv1player.ad

import ru.welsavia.channelone.tv1player.api.entries.AdInjection
import ru.welsavia.channelone.tv1player.player.model.AdType

interface AdPlayer {
    suspend fun tryShowPreRollSlot()
    suspend fun tryShowCatchupPreRollSlot()
    suspend fun tryShowPauseRollSlot()
    suspend fun tryShowCatchupPauseRollSlot()

    fun startMidRollIfNeed(
        broadcastTimestampMs: Long,
        adInjections: List<AdInjection>,
        adType: AdType,
        lastAdFinishedTimestamp: Long
    )

    fun windupPreloadMidRoll(
        adInjection: AdInjection,
        broadcastTimestampMs: Long,
        upid: Int?,
        adType: AdType
    )
}
