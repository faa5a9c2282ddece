/*
 * Serializable widget item, held in ContentExclusiveDto.items, with a non-null title and code plus
 * nullable images and subtitle.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.image.ImageDto
import com.eltedor.domashniy.data.dto.widgets.base.WidgetItemDto
import kotlinx.serialization.Serializable

@Serializable
data class WidgetExclusiveDto(
    val title: String,
    val code: String,
    override val images: List<ImageDto>?,
    val subtitle: String? = null
) : WidgetItemDto()
