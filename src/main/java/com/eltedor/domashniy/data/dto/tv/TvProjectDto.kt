/*
 * Holds one TV project decoded with kotlinx.serialization; every field is nullable, and the JSON
 * key is_paid maps to isPaid.
 */
package com.eltedor.domashniy.data.dto.tv

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only isPaid has a default, so other absent keys fail decoding unless the Json instance allows
 * it.
 */
@Serializable
data class TvProjectDto(
    val id: String?,
    val category: String?,
    val country : String?,
    val description: String?,
    val genre: String?,
    val images: List<PosterImageDto>?,
    val tag: String?,
    @SerialName("is_paid")
    val isPaid: Boolean? = null,
    val year: String?
)
