/*
 * Serializable project-compilation widget content; title and items are nullable but, unlike
 * background, have no default, so constructors must pass them explicitly.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.page.ContentType
import kotlinx.serialization.Serializable

@Serializable
data class ContentProjectCompilationDto(
    override val title: String?,
    override val contentType: ContentType,
    override val background: String? = null,
    override val items: List<WidgetProjectCompilationDto>?
): ContentItemDto()
