/*
 * Wraps a single integer amount as an immutable value with data-class equality.
 */
package ru.lorveren.domashniy.profile.domain.profile

data class PaymentMethodPriceEntity(
    val amount: Int
)
