/*
 * Holds a subscription's attributes for kotlinx.serialization decoding; every field is nullable
 * with a null default, so absent keys decode as null instead of failing.
 */
package com.eltedor.domashniy.data.dto.profile

import kotlinx.serialization.Serializable

@Serializable
data class AttributesDto(
    val autoRenewing: Boolean? = null,
    val card: CardDto? = null,
    val clientExternalId: String? = null,
    val enabled: Boolean? = null,
    val expiryTime: String? = null,
    val isActive: Boolean? = null,
    val paymentMethodId: Int? = null,
    val paymentMethodPrice: PaymentMethodPriceDto? = null,
    val paymentSystemId: Int? = null,
    val productId: Int? = null,
    val state: UserSubscription? = null,
)
