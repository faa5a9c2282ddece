/*
 * Describes one paged screen response as rows of content plus pagination.
 */
package com.eltedor.domashniy.domain.interactors.page

import com.eltedor.domashniy.data.dto.pagination.Pagination

interface PageData {
    val data: List<PageRow>
    val pagination: Pagination
}
