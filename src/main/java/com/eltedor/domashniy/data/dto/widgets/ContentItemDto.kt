/*
 * Base type for page widgets, where each subclass supplies a content type, an optional title and
 * background, and an item list.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.data.serializers.ContentItemSerializer
import kotlinx.serialization.Serializable

/**
 * Serialization of any ContentItemDto goes through ContentItemSerializer rather than a generated
 * serializer.
 */
@Serializable(with = ContentItemSerializer::class)
abstract class ContentItemDto {
    abstract val contentType: ContentType
    abstract val title: String?
    abstract val background: String?
    abstract val items: List<WidgetItemDto>?
}
