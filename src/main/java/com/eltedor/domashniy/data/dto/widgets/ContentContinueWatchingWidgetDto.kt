/*
 * Continue-watching widget whose items narrow the base list to ContinueWatchingItemDto, so that
 * element type must subtype WidgetItemDto.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.page.ContentType
import kotlinx.serialization.Serializable

@Serializable
data class ContentContinueWatchingWidgetDto(
    override val contentType: ContentType,
    override val title: String?,
    override val background: String?,
    override val items: List<ContinueWatchingItemDto>?
) : ContentItemDto()
