// Stand-in for the ad SDK's AdViewer (the SDK is not served). It plays no ad: playAd reports at
// once, through the listener's onAdError, that no creative was found, and its job is complete.
package ru.lorveren.ctc_android_adsdk

import kotlinx.coroutines.Job
import ru.lorveren.ctc_android_adsdk.adSettings.ComplexSettings
import ru.lorveren.ctc_android_adsdk.view.AdViewListener
import ru.lorveren.interfaces.AdView
import ru.lorveren.telemetry.TelemetryHub

class AdViewer(
    val settings: ComplexSettings,
    val staticURL: String,
    private val listener: AdViewListener? = null,
    val telemetryHub: TelemetryHub? = null,
) : AdView {
    private val job = Job()

    fun playAd(): Job {
        listener?.onAdError(this)
        job.complete()
        return job
    }

    fun cancel() {
        job.cancel()
    }
}
