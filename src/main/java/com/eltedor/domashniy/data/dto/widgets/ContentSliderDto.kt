/*
 * Describes a slider block of page content as a serializable ContentItemDto subtype.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.page.ContentType
import kotlinx.serialization.Serializable

/**
 * contentType has no default, so serialized input must supply it.
 */
@Serializable
data class ContentSliderDto(
    override val title: String? = null,
    override val contentType: ContentType,
    override val background: String? = null,
    override val items: List<WidgetSliderDto>? = null
): ContentItemDto()
