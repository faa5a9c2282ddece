/*
 * Runs one AdLoader.load under a time limit in milliseconds, creating a fresh loader on each call.
 * A null result can mean a timeout, a failed load or no ad.
 */
package ru.valvoro.ctc_android_adsdk

import kotlinx.coroutines.withTimeoutOrNull
import ru.valvoro.ctc_android_adsdk.adSettings.AdSettings
import ru.valvoro.interfaces.AdContentProvider

/**
 * Класс для обработки функции загрузки рекламы с таймаутом
 */
class AdLoadingWithTimeout(
    private val adLoadingTimeout: Long,
    private val viewer: AdViewer,
    private val url: String,
    private val adSettings: AdSettings,
    private val requestNum: Int
) {

    suspend operator fun invoke(): AdContentProvider<*>? {
        return withTimeoutOrNull(adLoadingTimeout) { AdLoader(viewer, url, adSettings, requestNum).load() }
    }
}
