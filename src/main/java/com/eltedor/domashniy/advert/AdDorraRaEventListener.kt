package com.eltedor.domashniy.advert

/**
 * Callbacks that report ad playback to DorraRa: playback start and stop, the timer, and the
 * play, pause, heartbeat and finish events.
 */
interface AdDorraRaEventListener {
    fun sendAdFinishedDorraRaEvent()
    fun sendAdPlayDorraRaEvent()
    fun startAdDorraRaPlayback()
    fun sendAdHeartbeatDorraRaEvent()
    fun stopAdDorraRaPlayback()
    fun stopAdDorraRaTimer()
    fun sendAdPauseDorraRaEvent()
}
