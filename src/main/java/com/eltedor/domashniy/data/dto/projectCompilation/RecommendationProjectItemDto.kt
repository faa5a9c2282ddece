/*
 * Holds one recommended project decoded by kotlinx.serialization; every property is nullable, so
 * explicit JSON nulls decode without error.
 */
package com.eltedor.domashniy.data.dto.projectCompilation

import com.eltedor.domashniy.data.dto.image.ImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * projectId is read from the JSON key project_id; the other keys match the property names.
 */
@Serializable
data class RecommendationProjectItemDto(
    val id: String?,
    val title: String?,
    val url: String?,
    @SerialName("project_id")
    val projectId: String?,
    val tag: String?,
    val images: List<ImageDto>?
)
