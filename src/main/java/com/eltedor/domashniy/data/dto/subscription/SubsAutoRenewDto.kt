/*
 * Holds a subscription's auto-renew state; every field is nullable and defaults to null, so a key
 * missing from the input decodes as null.
 */
package com.eltedor.domashniy.data.dto.subscription

import kotlinx.serialization.Serializable

@Serializable
data class SubsAutoRenewDto(
    val autoRenewing: Boolean? = null,
    val clientId: Int? = null,
    val enabled: Boolean? = null,
    val isActive: Boolean? = null,
    val expiryTime: String? = null
)
