/*
 * Holds one track purchase's details (account, price, advert, auto-open flag) as a serializable
 * value.
 */
package com.ctc.media.sdk.feature.purcahse.models.domain

import kotlinx.serialization.Serializable

/**
 * Only streamingSessionId has a default, so it may be absent when decoding and then becomes null.
 */
@Serializable
data class PurchaseDetails(
    val trackId: Int,
    val projectId:Int,
    val userAccountInformation: AccountInformation,
    val trackPrice: Int,
    val advertInfo: AdvertInfo,
    val isAutoOpen : Boolean,
    val streamingSessionId:String? = null
)
