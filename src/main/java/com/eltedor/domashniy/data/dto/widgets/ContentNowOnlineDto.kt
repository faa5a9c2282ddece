/*
 * Content block holding now-online widget items and filling in the fields shared through
 * ContentItemDto.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.page.ContentType
import kotlinx.serialization.Serializable

/**
 * Unlike the other fields, items has no default, so with default decoding settings its key must be
 * present, though its value may be null.
 */
@Serializable
data class ContentNowOnlineDto(
    override val title: String? = null,
    override val contentType: ContentType,
    override val background: String? = null,
    override val items: List<WidgetNowOnlineDto>?,
) : ContentItemDto()
