/*
 * Posts an AdRequest event for the current request. The event carries the URL stored on the
 * viewer, its ad-pod flag, requestNum as the slot number and the shared AdCounter.playAdCount as
 * the slot position.
 */
package ru.valvoro.ctc_android_adsdk

import ru.valvoro.ctc_android_adsdk.adSettings.AdSettings
import tv.valvoro.ads.entries.AdData
import tv.valvoro.ads.listeners.AdsBlockEvent
import tv.valvoro.ads.utils.AdCounter

/**
 * Класс для передачи в шину событий AdRequest
 */
class AdRequestReporter(
    private val adSettings: AdSettings,
    private val viewer: AdViewer,
    private val requestNum: Int,
) {
    suspend fun report() {
        try {
            // Without a bus nothing is posted.
            val adsBlockEventBus = adSettings.adsBlockEventBus ?: return
            adsBlockEventBus.post(
                AdsBlockEvent.AdRequest(
                    AdData(
                        requestUrl = viewer.preparedUrl,
                        isAdPod = viewer.getIsAdPodFromView(),
                        slotNumber = requestNum,
                        slotPosition = AdCounter.playAdCount
                    )
                )
            )
        } catch (e: Exception) {
            // Exceptions are printed and swallowed here, so a failure while posting does not reach
            // AdLoader.load.
            e.printStackTrace()
        }
    }
}
