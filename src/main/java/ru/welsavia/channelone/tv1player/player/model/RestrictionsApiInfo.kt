package ru.welsavia.channelone.tv1player.player.model

/** The blackout (restrictions) API of the config and what is shown during a blackout. */
data class RestrictionsApiInfo(
    val restrictionsApiUrls: List<String>,
    val restrictionsReplacementUrl: String,
    val restrictionsRefreshPeriod: Long,
)

/** Which countries may watch, and what the others see. */
data class GeoBlockApiInfo(
    val allowedCountries: List<String>,
    val forbiddenCountries: List<String>,
    val geoRestrictionsReplacementUrl: String?,
    val geoRestrictionsReplacementMimeType: String,
)
