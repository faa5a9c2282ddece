package ru.valvoro.ctc_android_adsdk.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.valvoro.ctc_android_adsdk.adSettings.AdSettings
import ru.valvoro.ctc_android_adsdk.adSettings.VastSettings
import ru.valvoro.ctc_android_adsdk.network.NetworkManager
import ru.valvoro.extensions.clearEmptyParams
import ru.valvoro.extensions.processBrackets
import ru.valvoro.extensions.processMustaches
import ru.valvoro.models.ErrorTracking
import ru.valvoro.models.VideoClick

/**
 * Calls a creative's tracking URLs (with the settings' macros filled in) and opens its click-through
 * after the user confirms.
 */
internal class CreativeTracker(
    private val settings: AdSettings,
    private val requestNum: Int,
) {
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val fired = mutableSetOf<String>()

    /** Calls the URLs of an event; an event that can happen once (start, quartiles) is called once. */
    fun track(event: String, urls: List<String>?, once: Boolean = true) {
        if (urls.isNullOrEmpty() || (once && !fired.add(event))) return
        val prepared = urls.map { it.prepare(settings.valuesForBrackets) }
        scope.launch {
            prepared.forEach { NetworkManager.touch(Uri.parse(it), settings.httpClientSettings) }
        }
    }

    fun trackError(error: ErrorTracking, urls: List<String>?) {
        if (urls.isNullOrEmpty()) return
        val brackets = settings.valuesForBrackets.orEmpty() + ("[ERRORCODE]" to error.code.toString())
        val prepared = urls.map { it.prepare(brackets) }
        scope.launch { NetworkManager.error(prepared, settings as? VastSettings, requestNum) }
    }

    /** Asks the host (or its dialog) first; on yes the click trackers are called and the site opens. */
    fun click(context: Context, clicks: List<VideoClick>) {
        val target = clicks.firstOrNull { it.type == VideoClick.CLICK_THROUGH }?.url ?: return
        val confirmation = settings.adShowConfirmation ?: return
        confirmation { confirmed ->
            if (confirmed) {
                track(VideoClick.CLICK_TRACKING, clicks.filter { it.type == VideoClick.CLICK_TRACKING }.map { it.url }, once = false)
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    fun release() = scope.cancel()

    private fun String.prepare(brackets: Map<String, String>?) =
        processBrackets(brackets).processMustaches(settings.valuesForMustaches).clearEmptyParams()
}
