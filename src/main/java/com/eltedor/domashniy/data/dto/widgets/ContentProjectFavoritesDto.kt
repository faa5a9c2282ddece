/*
 * Holds a serializable content block that lists project-favorites widgets, filling in the fields
 * ContentItemDto declares.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.page.ContentType
import kotlinx.serialization.Serializable

/**
 * Background defaults to null, so decoding still succeeds when the input leaves it out.
 */
@Serializable
data class ContentProjectFavoritesDto(
    override val title: String?,
    override val contentType: ContentType,
    override val background: String? = null,
    override val items: List<WidgetProjectFavoritesDto>?
) : ContentItemDto()
