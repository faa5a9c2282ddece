/*
 * New-videos widget whose items narrow the base list to WidgetMainNewVideosDto.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.page.ContentType
import kotlinx.serialization.Serializable

/**
 * Only background declares a default of null, while title, contentType and items have none.
 */
@Serializable
data class ContentMainNewVideosDto(
    override val title: String?,
    override val contentType: ContentType,
    override val background: String? = null,
    override val items: List<WidgetMainNewVideosDto>?
) : ContentItemDto()
