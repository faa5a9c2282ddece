/*
 * Implements the ad SDK's VastViewOverlay as a Compose view whose whole look comes from one
 * AdSdkOverlayState. Each SDK callback replaces that state with a copy changing one field, and the
 * view recomposes from the new value. Because every field has a default, the callbacks can arrive
 * in any order and any subset of them.
 */
package com.eltedor.domashniy.advert.overlay

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import com.eltedor.domashniy.advert.overlay.components.AdSdkOverlayComponent
import ru.lorveren.ctc_android_adsdk.adSettings.VastViewOverlay
import ru.lorveren.ctc_android_adsdk.adSettings.VastViewOverlayListener
import ru.lorveren.models.AdTuneModel

class StoriesAdSdkOverlay(context: Context) : VastViewOverlay {

    /**
     * Compose state: reads inside setContent are tracked, so each assignment triggers
     * recomposition, while an equal data-class copy causes none.
     */
    private var overlayState by mutableStateOf(AdSdkOverlayState())

    /**
     * Built once when the overlay is constructed, and the content lambda reads overlayState on
     * every recomposition.
     */
    override val view: View = ComposeView(context).apply {
        setContent {
            AdSdkOverlayComponent(
                state = overlayState,
                modifier = Modifier.fillMaxSize()
            )
        }
    }

    override fun adLinkText(linkText: String?) {
        overlayState = overlayState.copy(
            openAdTitle = linkText
        )
    }

    override fun adTitleText(titleText: String?) {
        overlayState = overlayState.copy(
            title = titleText
        )
    }

    /**
     * Only the model's token is kept and the uri is not used; a null model or null token clears
     * eridToken to null.
     */
    override fun addKebabMenu(model: AdTuneModel?, uri: Uri?) {
        overlayState = overlayState.copy(
            eridToken = model?.token?.dropRedundantQuotes()
        )
    }

    override fun canClose(canClose: Boolean) {
        overlayState = overlayState.copy(
            canClose = canClose
        )
    }

    override fun canGoto(canGoto: Boolean) {
        overlayState = overlayState.copy(
            canGoto = canGoto
        )
    }

    override fun canSkip(canSkip: Boolean) {
        overlayState = overlayState.copy(
            canSkip = canSkip
        )
    }

    override fun isInteractive(isInteractive: Boolean) { }

    override fun isLoading(isLoading: Boolean) {
        overlayState = overlayState.copy(
            isLoading = isLoading
        )
    }

    override fun isPlaying(isPlaying: Boolean) {
        overlayState = overlayState.copy(
            isPlaying = isPlaying
        )
    }

    override fun setActionListener(listener: VastViewOverlayListener?) {
        overlayState = overlayState.copy(
            listener = listener
        )
    }

    /**
     * The difference is truncated toward zero before formatting, e.g. current 12.7 and total 30.0
     * give 17.3, which shows as "17".
     */
    override fun updateCounter(current: Double, total: Double) {
        overlayState = overlayState.copy(
            time = (total - current).toInt().toString()
        )
    }

}

/**
 * Removes every double-quote character, not just those at the ends: "\"abc\"" becomes "abc" and
 * "a\"b" becomes "ab".
 */
fun String.dropRedundantQuotes(): String {
    return this.replace("\"", "")
}
