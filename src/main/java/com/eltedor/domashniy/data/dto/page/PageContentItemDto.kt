/*
 * Pairs a page block's optional content type with its required request details.
 */
package com.eltedor.domashniy.data.dto.page

import kotlinx.serialization.Serializable

@Serializable
data class PageContentItemDto(
    val contentType: ContentType? = null,
    val requests: PageContentRequestDto
)
