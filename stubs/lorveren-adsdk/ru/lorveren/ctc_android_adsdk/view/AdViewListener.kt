// Stand-in for the ad SDK's view callbacks (the SDK is not served).
package ru.lorveren.ctc_android_adsdk.view

import android.view.View
import ru.lorveren.interfaces.AdView

interface AdViewListener {
    fun onAdFinished(view: AdView)
    fun onAdError(view: AdView)
}

fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
