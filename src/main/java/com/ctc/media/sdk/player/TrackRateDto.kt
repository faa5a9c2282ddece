package com.ctc.media.sdk.player

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The price of a paid track in coins.
 */
@Serializable
data class TrackRateDto(
    @SerialName("id")
    val id: Int,
    @SerialName("attributes")
    val attributes: TrackRateAttributesDto,
)

@Serializable
data class TrackRateAttributesDto(
    @SerialName("price")
    val price: Int,
)
