package ru.welsavia.channelone.tv1player.util

import android.net.Uri
import ru.welsavia.channelone.tv1player.tracker.internal.model.MustacheUtils

object UrlModifier {

    private const val SDK_VERSION_PARAM = "sdk_version"

    /** Adds the SDK version as a query parameter; throws on a URL it cannot parse. */
    fun addSdkVersionToUrl(url: String): String =
        Uri.parse(url).buildUpon()
            .appendQueryParameter(SDK_VERSION_PARAM, MustacheUtils.sdkVersion)
            .build()
            .toString()
}
