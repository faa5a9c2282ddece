/*
 * Deserializes paging metadata from snake_case JSON keys into Pagination. limit keeps its own
 * name, and every field is required.
 */
package com.eltedor.domashniy.data.common

import com.eltedor.domashniy.data.dto.pagination.Pagination
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaginationDto(
    @SerialName("total_pages")
    override val totalPage: Int,
    @SerialName("current_page")
    override val currentPage: Int,
    override val limit: Int,
    @SerialName("total_count")
    override val totalCount: Int,
) : Pagination
