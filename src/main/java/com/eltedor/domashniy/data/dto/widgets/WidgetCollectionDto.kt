/*
 * Describes one collection item in a widget, decoded by kotlinx.serialization; every field is
 * nullable and defaults to null, so JSON with missing keys still decodes.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WidgetCollectionDto(

    val id: String? = null,
    val title: String? = null,
    override val images: List<PosterImageDto>? = null,

    @SerialName("preview_text")
    val previewText: String? = null,

    @SerialName("projects_count")
    val projectsCount: Int? = null,

    @SerialName("is_paid")
    override val isPaid: Boolean? = null,

    @SerialName("coins_badge")
    val coinsBadge: String? = null

) : WidgetItemDto()
