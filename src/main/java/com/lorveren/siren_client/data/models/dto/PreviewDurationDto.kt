/*
 * Holds two required integer bounds, from and to, decoded with kotlinx.serialization.
 */
package com.lorveren.siren_client.data.models.dto

import kotlinx.serialization.Serializable

@Serializable
data class PreviewDurationDto(
    val from: Int,
    val to: Int
)
