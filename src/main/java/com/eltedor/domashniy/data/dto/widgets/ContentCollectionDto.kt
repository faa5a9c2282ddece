/*
 * Serializable ContentItemDto subtype with a required content type, plus an optional title,
 * background and nullable list of widget collections.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.page.ContentType
import kotlinx.serialization.Serializable

@Serializable
data class ContentCollectionDto(
    override val title: String?,
    override val contentType: ContentType,
    override val background: String? = null,
    override val items: List<WidgetCollectionDto>?
) : ContentItemDto()
