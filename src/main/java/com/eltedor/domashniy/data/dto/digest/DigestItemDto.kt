/*
 * Models one digest entry for kotlinx.serialization; every field is nullable with a null default,
 * so absent JSON keys decode without error.
 */
package com.eltedor.domashniy.data.dto.digest

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Three properties read snake_case JSON keys through SerialName; the others use their own names.
 */
@Serializable
data class DigestItemDto(
    val id: String? = null,
    val title: String? = null,
    val images: List<PosterImageDto>? = null,
    @SerialName("preview_text") val previewText: String? = null,
    @SerialName("projects_count") val projectsCount: Int? = null,
    @SerialName("coins_badge") val coinsBadge: String? = null
)
