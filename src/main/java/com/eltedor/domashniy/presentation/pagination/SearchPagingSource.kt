/*
 * Serves search results to the Paging library in pages of ten, keyed by page number starting at 1.
 * Each load fetches one page of the query from the repository, maps its items to UI models and
 * takes neighbour keys from the returned paginator; exceptions become error results.
 */
package com.eltedor.domashniy.presentation.pagination

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.eltedor.domashniy.data.mappers.search.mapToUiModel
import com.eltedor.domashniy.data.repository.search.SearchProjectsRepository
import com.eltedor.domashniy.domain.models.search.SearchItem

class SearchPagingSource(
    private val searchProjectsRepository: SearchProjectsRepository,
    private val searchString: String,
) : PagingSource<Int, SearchItem>() {

    override fun getRefreshKey(state: PagingState<Int, SearchItem>): Int? {
        // On refresh, the page holding the anchor is reloaded: a page with prevKey 2 gives key 3,
        // and a first page with nextKey 2 gives key 1.
        val anchorPosition = state.anchorPosition ?: return null
        val page = state.closestPageToPosition(anchorPosition)
        return page?.prevKey?.plus(1) ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SearchItem> {
        val nextPage = params.key ?: 1
        // A blank query returns one empty page with no keys, so paging stops without a repository
        // call.
        if (searchString.isBlank()) {
            return LoadResult.Page(
                data = emptyList(),
                prevKey = null,
                nextKey = null
            )
        }
        return try {
            val response = searchProjectsRepository.getSearchProjects(searchString, nextPage, 10)
            val prevKey = if (nextPage == 1) null else response.paginator.currentPage - 1
            val nextKey = if (nextPage == response.paginator.totalPage) null else response.paginator.currentPage + 1
            // An empty item list ends paging by dropping nextKey, even if the paginator reports
            // more pages.
            if (response.items.isNullOrEmpty().not()) {
                val nextList = response.items?.map { it.mapToUiModel() }?.toList() ?: emptyList()
                LoadResult.Page(
                    data = nextList,
                    prevKey = prevKey,
                    nextKey = nextKey
                )
            } else {
                LoadResult.Page(
                    data = emptyList(),
                    prevKey = prevKey,
                    nextKey = null
                )
            }
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

}
