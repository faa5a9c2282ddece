/*
 * Inputs to the advert screen: start the SDK with an ad URL, host container and context, cancel
 * the ad, close by the user, or show a progress message.
 */
package com.eltedor.domashniy.advert

import android.content.Context
import android.view.ViewGroup

sealed interface AdvertScreenEvent {
    data class InitSdk(
        val advertUrl: String,
        val container: ViewGroup,
        val context: Context,
    ) : AdvertScreenEvent

    data object CancelAd : AdvertScreenEvent
    data object CloseScreenByUser : AdvertScreenEvent
    data class ChangeProgress(val progressMessage: String) : AdvertScreenEvent
}
