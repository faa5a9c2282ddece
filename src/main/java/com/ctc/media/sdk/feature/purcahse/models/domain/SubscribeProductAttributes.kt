package com.ctc.media.sdk.feature.purcahse.models.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A subscription tariff as the server offers it; price is in roubles.
 */
@Serializable
internal data class SubscribeProductAttributes(
    @SerialName("title")
    val title: String,
    @SerialName("price")
    val price: Int,
)
