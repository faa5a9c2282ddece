/*
 * Supplies search quick actions and paged project search results. The search query may be null.
 */
package com.eltedor.domashniy.data.dataSource

import com.eltedor.domashniy.data.dto.search.SearchQuickActionItemDto
import com.eltedor.domashniy.data.dto.search.SearchResponse

interface SearchDataSource {
    suspend fun getSearchQuickActions(): List<SearchQuickActionItemDto>
    suspend fun getSearchProjects(query: String?, page: Int, limit: Int): SearchResponse

}
