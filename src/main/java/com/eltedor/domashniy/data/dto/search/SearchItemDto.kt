/*
 * Decodes one search result from JSON, mapping the keys is_paid and coins_badge onto camelCase
 * properties.
 */
package com.eltedor.domashniy.data.dto.search

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * isPaid and coinsBadge default to null, so their keys may be absent from the JSON.
 */
@Serializable
data class SearchItemDto(
    val id: String?,
    val title: String?,
    val images: List<PosterImageDto>?,
    @SerialName("is_paid") val isPaid: Boolean? = null,
    val tag: String?,
    @SerialName("coins_badge") val coinsBadge: String? = null,
)
