/*
 * Wraps a decoded JSON response whose only field, data, may be null.
 */
package com.eltedor.domashniy.data.player.data.sirenV2

import kotlinx.serialization.Serializable

@Serializable
data class SirenConfigResponseV2(
    val data: DataDto?
)
