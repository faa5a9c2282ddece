/*
 * Loads pages of favorite projects for the Paging library, starting at page 1. load fetches each
 * page on the IO dispatcher, takes neighbor keys from the response paginator and turns any
 * throwable into LoadResult.Error. getRefreshKey chooses the page to reload.
 */
package ru.lorveren.domashniy.profile.data.favorites

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.eltedor.domashniy.data.dto.favorite.FavoriteProjectDto
import com.eltedor.domashniy.data.repository.user_repo.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FavoritesPagingSource(
    private val repository: UserRepository
) : PagingSource<Int, FavoriteProjectDto>() {

    override fun getRefreshKey(state: PagingState<Int, FavoriteProjectDto>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Steps from the nearest page's keys toward the anchor: a prevKey of 2 gives 3, and
            // with no prevKey, a nextKey of 4 gives 3.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, FavoriteProjectDto> {
        return try {
            val nextPageNumber = params.key ?: 1
            val response = withContext(Dispatchers.IO) { repository.getFavorites(nextPageNumber) }
            val prevKey = response.paginator?.run {
                if (nextPageNumber == 1 || response.paginator == null) null else currentPage - 1
            }
            val nextKey = response.paginator?.run {
                // Requesting page totalPage, for example page 5 of 5, ends forward paging.
                if ((response.paginator != null && nextPageNumber == totalPage) || response.paginator == null) null else currentPage + 1
            }
            val projects = response.items
            // Null or empty items give a page with no keys, which stops loading in both
            // directions.
            if (projects == null || projects.isEmpty()) {
                LoadResult.Page(listOf(), null, null)
            } else {
                LoadResult.Page(projects, prevKey, nextKey)
            }
        } catch (throwable: Throwable) {
            LoadResult.Error(throwable)
        }
    }
}
