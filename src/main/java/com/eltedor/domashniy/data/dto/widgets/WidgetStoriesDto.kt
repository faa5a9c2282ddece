/*
 * Describes one stories widget item decoded from JSON with kotlinx.serialization, where only id
 * and updated_at must be present and every other field becomes null when missing.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Extends WidgetItemDto and supplies its overridden images and is_paid values.
 */
@Serializable
data class WidgetStoriesDto(
    val id: String,
    val title: String? = null,
    @SerialName("updated_at")
    val updatedAt: String,
    @SerialName("background_circle")
    val backgroundCircle: String? = null,
    val background: String? = null,
    val project: StoryProjectDto? = null,
    val amount: Int? = null,
    override val images: List<PosterImageDto>? = null,
    @SerialName("is_paid") override val isPaid: Boolean? = null,
) : WidgetItemDto()
