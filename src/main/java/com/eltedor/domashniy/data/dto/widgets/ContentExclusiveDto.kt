/*
 * Serializable content block that fills the ContentItemDto base with a list of WidgetExclusiveDto
 * items.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.data.dto.widgets.base.ContentItemDto
import kotlinx.serialization.Serializable

/**
 * Because background defaults to null, kotlinx.serialization can decode input that omits it.
 */
@Serializable
data class ContentExclusiveDto(
    override val title: String?,
    override val contentType: ContentType,
    override val background: String? = null,
    override val items: List<WidgetExclusiveDto>
) : ContentItemDto<WidgetExclusiveDto>()
