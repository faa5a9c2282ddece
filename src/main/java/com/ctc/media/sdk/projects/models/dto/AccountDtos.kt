/*
 * JSON shapes of the coin account, its incomes and purchased tracks, each an optional id plus an
 * attributes object. Fields without defaults, such as balance, amount and track_id, must be
 * present or decoding fails. created_at is kept as a raw string.
 */
package com.ctc.media.sdk.projects.models.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The user's coin account; balance is in coins.
 */
@Serializable
data class UserAccountDto(
    @SerialName("id")
    val id: Int? = null,
    @SerialName("attributes")
    val attributes: UserAccountAttributesDto,
)

@Serializable
data class UserAccountAttributesDto(
    @SerialName("balance")
    val balance: Int,
)

@Serializable
data class UserAccountIncomesDto(
    @SerialName("id")
    val id: Int? = null,
    @SerialName("attributes")
    val attributes: UserAccountIncomeAttributesDto,
)

@Serializable
data class UserAccountIncomeAttributesDto(
    @SerialName("amount")
    val amount: Int,
    @SerialName("created_at")
    val createdAt: String? = null,
)

@Serializable
data class PurchasedTrackDto(
    @SerialName("id")
    val id: Int? = null,
    @SerialName("attributes")
    val attributes: PurchasedTrackAttributesDto,
)

/**
 * project_id may be absent, so the track id is the only value certain for a purchase.
 */
@Serializable
data class PurchasedTrackAttributesDto(
    @SerialName("track_id")
    val trackId: Int,
    @SerialName("project_id")
    val projectId: Int? = null,
)
