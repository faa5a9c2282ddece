/*
 * Decodes a "see also" widget item from JSON with kotlinx.serialization, mapping snake_case keys
 * onto properties and supplying the images and isPaid that WidgetItemDto declares.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if the title or images key is absent, since neither has a default, though images
 * may be null; every other field defaults to null.
 */
@Serializable
data class WidgetSeeAlsoDto(
    @SerialName("project_id")
    val projectId: String? = null,
    val title: String,
    override val images: List<PosterImageDto>?,
    @SerialName("is_paid")
    override val isPaid: Boolean? = null,
    val tag: String? = null,
    @SerialName("coins_badge")
    val coinsBadge: String? = null,
): WidgetItemDto()
