// Stand-in for the ad SDK's overlay contract (the SDK is not served): the host's own controls laid
// over a playing VAST creative, as the app's overlays implement it.
package ru.lorveren.ctc_android_adsdk.adSettings

import android.net.Uri
import android.view.View
import ru.lorveren.models.AdTuneModel

interface VastViewOverlay {
    val view: View
    fun setActionListener(listener: VastViewOverlayListener?)
    fun isLoading(isLoading: Boolean)
    fun canGoto(canGoto: Boolean)
    fun canSkip(canSkip: Boolean)
    fun canClose(canClose: Boolean)
    fun isInteractive(isInteractive: Boolean)
    fun isPlaying(isPlaying: Boolean)
    fun adTitleText(titleText: String?)
    fun adLinkText(linkText: String?)
    fun updateCounter(current: Double, total: Double)
    fun addKebabMenu(model: AdTuneModel?, uri: Uri?)
}

interface VastViewOverlayListener {
    fun onSkip()
    fun onClose()
    fun onGoto(context: VastViewGoToContext)
    fun onPlay()
}

/** Where the user tapped to open the advertiser's page. */
enum class VastViewGoToContext { Label, Fullscreen }
