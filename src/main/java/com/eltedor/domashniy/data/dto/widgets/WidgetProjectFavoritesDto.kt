/*
 * Serializable favorites widget item, a WidgetItemDto subtype; every field defaults to null, so
 * JSON lacking any key still decodes.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON key "id" fills projectId and "is_paid" fills isPaid.
 */
@Serializable
data class WidgetProjectFavoritesDto(
    @SerialName("id") val projectId: String? = null,
    override val images: List<PosterImageDto>? = null,
    val title: String? = null,
    @SerialName("is_paid") override val isPaid: Boolean? = null,
    val tag: String? = null,
) : WidgetItemDto()
