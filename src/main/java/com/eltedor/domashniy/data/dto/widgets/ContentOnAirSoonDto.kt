/*
 * Serializable widget content with an optional title, background and on-air-soon items; only
 * contentType lacks a default, so decoding needs it.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.page.ContentType
import kotlinx.serialization.Serializable

@Serializable
data class ContentOnAirSoonDto(
    override val title: String? = null,
    override val contentType: ContentType,
    override val background: String? = null,
    override val items: List<WidgetOnAirSoonItemDto>? = null
) : ContentItemDto()
