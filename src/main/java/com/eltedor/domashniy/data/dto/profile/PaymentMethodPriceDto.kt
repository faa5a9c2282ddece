/*
 * Wraps a serialized price amount; a missing key decodes as null.
 */
package com.eltedor.domashniy.data.dto.profile

import kotlinx.serialization.Serializable

@Serializable
data class PaymentMethodPriceDto(
    val amount: Int? = null
)
