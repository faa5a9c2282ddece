/*
 * Common shape for content blocks: a content type, a title, a background string and a list of
 * widget items.
 */
package com.eltedor.domashniy.data.dto.widgets.base

import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.data.serializers.ContentItemSerializer
import kotlinx.serialization.Serializable

/**
 * ContentItemSerializer does the decoding, and the covariant T lets any subtype be read as
 * ContentItemDto<WidgetItemDto>.
 */
@Serializable(ContentItemSerializer::class)
sealed class ContentItemDto<out T : WidgetItemDto> {
    abstract val contentType: ContentType
    abstract val items: List<T>
    abstract val title: String
    abstract val background: String
}
