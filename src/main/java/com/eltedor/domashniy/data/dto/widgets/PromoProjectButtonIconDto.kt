/*
 * Serializable icon for a promo project button: the icon string plus its image format.
 */
package com.eltedor.domashniy.data.dto.widgets

import kotlinx.serialization.Serializable

@Serializable
data class PromoProjectButtonIconDto(
    val format: PromoProjectButtonIconFormat, val icon: String
)
