package com.ctc.media.sdk.analytics

/**
 * An event the SDK hands to the host's analytics.
 */
data class SdkAnalyticEvent(
    val eventName: String,
    val params: Map<String, Any> = emptyMap(),
)
