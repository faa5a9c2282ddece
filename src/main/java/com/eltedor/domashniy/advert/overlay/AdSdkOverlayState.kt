/*
 * Immutable snapshot of what the ad overlay shows and allows; the overlay replaces it with a copy
 * that changes a single field.
 */
package com.eltedor.domashniy.advert.overlay

import ru.lorveren.ctc_android_adsdk.adSettings.VastViewOverlayListener

/**
 * Defaults describe a playing ad with no text, no listener and no close, skip or go-to actions.
 */
data class AdSdkOverlayState(
    val listener: VastViewOverlayListener? = null,
    val isLoading: Boolean = false,
    val isPlaying: Boolean = true,
    val title: String? = null,
    val time: String? = null,
    val openAdTitle: String? = null,
    val canClose: Boolean = false,
    val canSkip: Boolean = false,
    val canGoto: Boolean = false,
    val eridToken: String? = null,
)
