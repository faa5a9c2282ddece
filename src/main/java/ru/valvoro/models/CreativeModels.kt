package ru.valvoro.models

/** What a video creative's view needs to play and track one linear creative. */
data class VastVideoModel(
    val id: String?,
    val mimeType: String,
    val mediaUrl: String,
    val formatAdType: String,
    val trackingEvents: Map<String, List<String>>,
    val extensions: List<Extension>,
    val impressions: List<String>,
    val duration: Double,
    val skipOffset: String?,
    val videoClicks: List<VideoClick>,
    val errors: List<String>,
    val isAdPod: Boolean?,
    val bannerId: String?,
)

/** What a VPAID creative's view needs: its script URL, the VPAID parameters and the trackers. */
data class VPaidModel(
    val id: String?,
    val mediaUrl: String,
    val mimeType: String,
    val formatAdType: String,
    val parameters: VPaidParameters,
    val extensions: List<Extension>,
    val videoClicks: List<VideoClick>,
    val impressions: List<String>,
    val trackingEvents: Map<String, List<String>>,
    val errors: List<String>,
    val isAdPod: Boolean,
    val bannerId: String?,
)

/** The arguments of the VPAID initAd call. */
data class VPaidParameters(
    val width: Int,
    val height: Int,
    val bitrate: Int,
    val viewMode: VPaidViewMode,
    val adParameters: String?,
    val duration: Int,
)

enum class VPaidViewMode(val value: String) { NORMAL("normal"), THUMBNAIL("thumbnail"), FULLSCREEN("fullscreen") }

/**
 * How ad and tracking requests are made: over https only, with which user agent, and to which
 * hosts (masks like "*.ads.example"; empty allows every host).
 */
data class HttpClientSettings(
    val useHttps: Boolean = false,
    val httpUserAgent: String = System.getProperty("http.agent").orEmpty(),
    val httpAdvertDomains: List<String> = emptyList(),
)
