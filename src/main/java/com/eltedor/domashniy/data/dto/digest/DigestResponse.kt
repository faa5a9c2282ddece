/*
 * Models a serialized page of digest items plus paging data, with optional display fields.
 */
package com.eltedor.domashniy.data.dto.digest

import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.data.dto.pagination.PaginationDto
import kotlinx.serialization.Serializable

/**
 * Decoding fails when items or paginator is missing, since only they lack defaults.
 */
@Serializable
data class DigestResponse(
    val background: String? = null,
    val contentType: ContentType? = null,
    val items: List<DigestItemDto>,
    val paginator: PaginationDto,
    val title: String? = null,
)
