// Stand-in for the ad SDK's AdViewer (the SDK is not served). It plays no creative: playAd asks the
// ad server for its VAST, off the main thread as the SDK loads it, and when the answer holds no ad
// it reports, through the listener's onAdError, that no creative was found; then its job is complete.
package ru.lorveren.ctc_android_adsdk

import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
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
    private val scope = CoroutineScope(Dispatchers.Main)

    fun playAd(): Job = scope.launch {
        val vast = withContext(Dispatchers.IO) { runCatching { URL(staticURL).readText() }.getOrDefault("") }
        if ("<Ad" !in vast) listener?.onAdError(this@AdViewer)
    }

    fun cancel() {
        scope.cancel()
    }
}
