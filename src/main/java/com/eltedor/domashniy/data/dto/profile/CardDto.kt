/*
 * Holds a card's cardNumber and ips for serialization; either is null when absent.
 */
package com.eltedor.domashniy.data.dto.profile

import kotlinx.serialization.Serializable

@Serializable
data class CardDto(
    val cardNumber: String? = null,
    val ips: String? = null
)
