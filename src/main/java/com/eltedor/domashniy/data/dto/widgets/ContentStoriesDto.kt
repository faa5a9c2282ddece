/*
 * Describes a stories block of page content as a serializable ContentItemDto subtype.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.page.ContentType
import kotlinx.serialization.Serializable

/**
 * contentType defaults to STORIES when input omits it, and an absent title, background or items
 * decodes as null.
 */
@Serializable
data class ContentStoriesDto(
    override val contentType: ContentType = ContentType.STORIES,
    override val title: String? = null,
    override val background: String? = null,
    override val items: List<WidgetStoriesDto>? = null
): ContentItemDto()
