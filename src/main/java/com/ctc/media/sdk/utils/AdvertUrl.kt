package com.ctc.media.sdk.utils

import android.net.Uri

/**
 * Adds the provider's custom and specific parameters to the advert URL, then the device's
 * advertising id under its service's parameter name (for example google_aid=...). The id is left
 * out when either part is unknown. A parameter already in rawUrl keeps its value.
 */
fun buildAdvertUrl(
    rawUrl: String,
    parameters: Map<String, String>,
    specificParameters: Map<String, String>,
    service: String?,
    advertiser: String?,
): String {
    val uri = Uri.parse(rawUrl)
    val present = uri.queryParameterNames
    val builder = uri.buildUpon()
    val added = mutableSetOf<String>()
    fun add(name: String, value: String) {
        if (name !in present && added.add(name)) builder.appendQueryParameter(name, value)
    }
    parameters.forEach { (name, value) -> add(name, value) }
    specificParameters.forEach { (name, value) -> add(name, value) }
    if (!service.isNullOrBlank() && !advertiser.isNullOrBlank()) add(service, advertiser)
    return builder.build().toString()
}
