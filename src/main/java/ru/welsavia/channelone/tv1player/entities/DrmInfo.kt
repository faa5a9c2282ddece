package ru.welsavia.channelone.tv1player.entities

/**
 * What the player needs for a protected stream: the DRM scheme name, the licence server and the
 * key request headers (name/value pairs in one flat array).
 */
class DrmInfo(
    scheme: String,
    url: String?,
    requestHeaders: Array<String>?,
    multiSession: Boolean,
) {
    val drmScheme: String = scheme
    val drmLicenseUrl: String? = url
    val drmKeyRequestProperties: Array<String>? = requestHeaders
    val drmMultiSession: Boolean = multiSession
}
