/*
 * Serializable top-project widget content that overrides the ContentItemDto properties; background
 * defaults to null, so the JSON may leave it out.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.page.ContentType
import kotlinx.serialization.Serializable

@Serializable
data class ContentTopProjectDto(
    override val title: String?,
    override val contentType: ContentType,
    override val background: String? = null,
    override val items: List<WidgetTopProjectItemDto>?
) : ContentItemDto()
