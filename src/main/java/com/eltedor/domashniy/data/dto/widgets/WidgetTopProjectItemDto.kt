/*
 * Holds one top-project entry of a widget, decoded from JSON with snake_case keys mapped to
 * properties; it supplies its images and paid flag to the WidgetItemDto base.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under default Json settings, a missing images key fails decoding, since it has no default value;
 * every other missing field becomes null.
 */
@Serializable
data class WidgetTopProjectItemDto(
    @SerialName("project_id") val projectId: String? = null,
    @SerialName("project_name") val projectName: String? = null,
    override val images: List<PosterImageDto>?,
    @SerialName("is_paid") override val isPaid: Boolean? = null,
    val tag: String? = null,
    @SerialName("coins_badge") val coinsBadge: String? = null,
) : WidgetItemDto()
