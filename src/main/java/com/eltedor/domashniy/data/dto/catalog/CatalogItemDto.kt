/*
 * Holds one catalog entry decoded with kotlinx.serialization: title, poster images, paid flag, tag
 * and coins badge.
 */
package com.eltedor.domashniy.data.dto.catalog

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so missing JSON keys decode as null; the keys is_paid and
 * coins_badge map via SerialName.
 */
@Serializable
data class CatalogItemDto(
    val id: String? = null,
    val title: String? = null,

    val images: List<PosterImageDto>? = null,

    @SerialName("is_paid")
    val isPaid: Boolean? = null,

    val tag: String? = null,

    @SerialName("coins_badge")
    val coinsBadge: String? = null
)
