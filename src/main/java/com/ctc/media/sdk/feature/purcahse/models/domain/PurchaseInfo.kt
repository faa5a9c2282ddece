package com.ctc.media.sdk.feature.purcahse.models.domain

import kotlinx.serialization.Serializable

/**
 * The user's coin balance when the purchase screen opens.
 */
@Serializable
data class AccountInformation(
    val balance: Int,
)

/**
 * How many adverts the user watched for coins in the current period and how many the period
 * allows; isAvailable is false once the limit is reached.
 */
@Serializable
data class AdvertInfo(
    val watchedCount: Int,
    val limit: Int,
) {
    val isAvailable: Boolean
        get() = watchedCount < limit
}
