/*
 * Implements SearchDataSource over SearchApi. One method searches projects by query with paging,
 * and the other loads the quick-action items.
 */
package com.eltedor.domashniy.data.dataSourceImpl

import com.eltedor.domashniy.data.api.search.SearchApi
import com.eltedor.domashniy.data.dataSource.SearchDataSource
import com.eltedor.domashniy.data.dto.search.SearchQuickActionItemDto
import com.eltedor.domashniy.data.dto.search.SearchResponse

class SearchDataSourceImpl(
    private val api: SearchApi
) : SearchDataSource {

    /**
     * A null query is forwarded as is, and the named arguments keep page and limit from being
     * swapped.
     */
    override suspend fun getSearchProjects(query: String?, page: Int, limit: Int): SearchResponse =
        api.searchProjects(query = query, page = page,limit = limit)

    override suspend fun getSearchQuickActions(): List<SearchQuickActionItemDto> =
        api.getSearchQuickActions()

}
