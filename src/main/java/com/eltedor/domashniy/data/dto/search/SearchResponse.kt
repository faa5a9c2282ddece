/*
 * Holds one page of search results, a nullable item list plus paginator data, in a form
 * kotlinx.serialization can encode and decode.
 */
package com.eltedor.domashniy.data.dto.search

import com.eltedor.domashniy.data.dto.pagination.PaginationDto
import kotlinx.serialization.Serializable

@Serializable
data class SearchResponse(
    val items: List<SearchItemDto>?,
    val paginator: PaginationDto
)
