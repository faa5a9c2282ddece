/*
 * Content block holding mini slider widget items and filling in the fields shared through
 * ContentItemDto.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.page.ContentType
import kotlinx.serialization.Serializable

/**
 * When decoding, only contentType is required, and any absent field becomes null.
 */
@Serializable
data class ContentMiniSliderDto(
    override val title: String? = null,
    override val contentType: ContentType,
    override val background: String? = null,
    override val items: List<WidgetMiniSliderDto>? = null,
) : ContentItemDto()
