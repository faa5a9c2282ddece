/*
 * Holds a serializable content block that lists see-also widgets, shaped like the
 * project-favorites block but with its own item type.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.page.ContentType
import kotlinx.serialization.Serializable

@Serializable
data class ContentSeeAlsoDto(
    override val title: String?,
    override val contentType: ContentType,
    override val background: String? = null,
    override val items: List<WidgetSeeAlsoDto>?
) : ContentItemDto()
