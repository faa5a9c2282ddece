/*
 * Serializable payload holding a boolean status and a message string.
 */
package com.eltedor.domashniy.data.dto.coin

import kotlinx.serialization.Serializable

@Serializable
data class CoinRegisterViewDto(
    val status: Boolean,
    val message: String
)
