/*
 * Maps a serialized project record onto Kotlin properties, renaming the snake_case keys
 * enable_preview and is_paid, and nesting a list of poster images.
 */
package com.eltedor.domashniy.data.dto.favorite

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so records with missing keys still decode.
 */
@Serializable
data class FavoriteProjectDto(
    val id: String? = null,
    val tag: String? = null,
    @SerialName("enable_preview")
    val enablePreview: Boolean? = null,
    val images: List<PosterImageDto>? = null,
    @SerialName("is_paid")
    val isPaid: Boolean? = null,
    val title: String? = null
)
