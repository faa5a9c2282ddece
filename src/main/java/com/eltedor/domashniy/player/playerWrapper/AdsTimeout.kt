/*
 * Process-wide throttle that allows an ad only when three minutes have passed since the last
 * recorded ad end.
 */
package com.eltedor.domashniy.player.playerWrapper

import java.util.Calendar

object AdsTimeout {
    /**
     * Starts at zero, so the first check passes.
     */
    private var lastSavedTime = 0L

    /**
     * 3 * 60 * 1000 = 180000 ms.
     */
    fun checkIsStartAd(): Boolean = (Calendar.getInstance().timeInMillis - lastSavedTime >= 3 * 60 * 1000)

    fun setLastTimeAdFinished() {
        lastSavedTime = Calendar.getInstance().timeInMillis
    }
}
