/*
 * Serializable paging metadata that maps snake_case JSON keys onto the Pagination contract.
 */
package com.eltedor.domashniy.data.dto.pagination

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class PaginationDto (
    @SerialName("total_pages")
    override val totalPage: Int,

    @SerialName("current_page")
    override val currentPage: Int,

    override val limit: Int,

    @SerialName("total_count")
    override val totalCount: Int
) : Pagination
