/*
 * Decodes one digest project entry with kotlinx.serialization; each field defaults to null, so
 * absent JSON keys leave it null.
 */
package com.eltedor.domashniy.data.dto.digest

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Three properties read snake_case JSON keys through SerialName; the rest use their own names.
 */
@Serializable
data class DigestProjectItemDto(
    val id: String? = null,
    val title: String? = null,
    val images: List<PosterImageDto>? = null,
    @SerialName("enable_preview")
    val enablePreview: Boolean? = null,
    @SerialName("is_paid")
    val isPaid: Boolean? = null,
    val tag: String? = null,
    @SerialName("coins_badge")
    val coinsBadge: String? = null,
)
