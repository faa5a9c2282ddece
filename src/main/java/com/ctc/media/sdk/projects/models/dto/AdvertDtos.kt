package com.ctc.media.sdk.projects.models.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The advert request settings of a provider. adDeviceInfo is not sent by the server: the
 * repository fills it with the device's advertising service name and id before the URL is built.
 */
@Serializable
data class AdvertConfigDto(
    @SerialName("id")
    val id: String? = null,
    @SerialName("attributes")
    val attributes: AdvertConfigAttributesDto,
    @Transient
    val adDeviceInfo: Pair<String, String?>? = null,
)

@Serializable
data class AdvertConfigAttributesDto(
    @SerialName("url")
    val url: String,
    @SerialName("parameters")
    val parameters: AdvertParametersDto = AdvertParametersDto(),
)

@Serializable
data class AdvertParametersDto(
    @SerialName("custom_parameters")
    val customParameters: Map<String, String> = emptyMap(),
    @SerialName("specific_parameters")
    val specificParameters: Map<String, String> = emptyMap(),
)

@Serializable
data class AdvertCounterDto(
    @SerialName("advert_viewed_counter")
    val advertViewedCounter: Int,
)

/**
 * amount is the number of coins the watched advert gave.
 */
@Serializable
data class EventWatchedDto(
    @SerialName("attributes")
    val attributes: EventWatchedAttributesDto,
)

@Serializable
data class EventWatchedAttributesDto(
    @SerialName("amount")
    val amount: Int,
)
