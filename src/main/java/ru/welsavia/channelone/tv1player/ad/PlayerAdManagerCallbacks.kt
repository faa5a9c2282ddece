/*
 * Callback contract the player implements to react to the ad engine: ad start and end, requests
 * and errors, overlay events, key presses, and one finish call per slot type.
 */
package ru.welsavia.channelone.tv1player.ad

import android.view.KeyEvent
import ru.welsavia.channelone.tv1player.player.model.AdType
import tv.valvoro.ads.entries.AdData

/**
 * Колбеки, которые должен реализовывать плеер, чтобы реагировать на события рекламного движка
 */
interface PlayerAdManagerCallbacks {
    fun onStartPlayingAd(ad: AdData, adType: AdType)
    fun onEndPlayingAd()

    fun onRequestAd(adType: AdType)
    fun onAdError(adType: AdType)

    fun onAdOverlayGoTo()
    fun onAdOverlayTimeUpdate(durationSec: Int)
    fun onAdOverlayBuffering(isBuffered: Boolean)

    fun finishPreRollSlot(isPrerollShown: Boolean = false)
    fun finishCatchupPreRollSlot(isCatchupPrerollShown: Boolean = false)
    /**
     * Unlike the other finish calls, mid-roll reports a nullable slot end time and has no default
     * for the shown flag.
     */
    fun finishMidRollSlot(midRollSlotEndTimeMs: Long?, isMidrollShown: Boolean)
    fun finishPauseRollSlot(isPauseRollShown: Boolean = false)
    fun finishCatchupPauseRollSlot(isCatchupPauseRollShown: Boolean = false)
    fun finishUndefinedSlot()

    fun onKeyPressed(keyCode: Int, event: KeyEvent?)
}
