/*
 * Attributes of a subscription billing record: renewal and activity flags, card, payment method
 * and price, expiry time as text, and state.
 */
package ru.lorveren.domashniy.profile.domain.profile

import com.eltedor.domashniy.data.dto.profile.UserSubscription

data class AttributesEntity(
    val autoRenewing: Boolean,
    val card: CardEntity,
    val clientExternalId: String,
    val enabled: Boolean,
    val expiryTime: String,
    val isActive: Boolean,
    val paymentMethodId: Int,
    val paymentMethodPrice: PaymentMethodPriceEntity,
    val paymentSystemId: Int,
    val productId: Int,
    val state: UserSubscription,
)
