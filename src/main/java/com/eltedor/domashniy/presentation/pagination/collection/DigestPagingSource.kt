/*
 * Pages through the digest list 10 items at a time from DigestRepository on the IO dispatcher and
 * passes the DTOs through unchanged. Keys come from the response paginator, and any empty page
 * ends paging.
 */
package com.eltedor.domashniy.presentation.pagination.collection

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.eltedor.domashniy.data.dto.digest.DigestItemDto
import com.eltedor.domashniy.data.repository.collection.DigestRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DigestPagingSource(
    private val collectionRepository: DigestRepository
) : PagingSource<Int, DigestItemDto>() {

    companion object {
        private const val LIMIT = 10
    }

    /**
     * Derives the anchor page's own key from its neighbours: prevKey 3 gives 4, or, with no
     * prevKey, nextKey 2 gives 1. With no anchor it returns null, so paging restarts at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, DigestItemDto>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, DigestItemDto> {
        return try {
            // The key is null on the first load, so the first request asks for page 1.
            val page = params.key ?: 1

            // Запрашиваем данные из репозитория
            val response =
                withContext(Dispatchers.IO) {
                    collectionRepository.getDigest(
                        page = page,
                        limit = LIMIT
                    )
                }

            val prevKey = if (page == 1) null else response.paginator.currentPage - 1 // Если текущая страница 1, то prevKey будет null
            // For example, page 3 of 3 gives prevKey 2 and nextKey null.
            val nextKey = if (page == response.paginator.totalPage) null else response.paginator.currentPage + 1 // Если текущая страница последняя, nextKey будет null

            // Возвращаем проекты, если они есть
            if (response.items.isEmpty()) {
                // An empty page has no nextKey, so paging stops here.
                LoadResult.Page(
                    data = emptyList(),
                    prevKey = prevKey,
                    nextKey = null
                )
            } else {
                // A non-empty page keeps the computed nextKey, so loading goes on until page
                // equals totalPage.
                LoadResult.Page(
                    data = response.items,
                    prevKey = prevKey,
                    nextKey = nextKey
                )
            }
        } catch (e: Throwable) {
            // Any failure in the request is returned as an error result instead of being thrown to
            // the collector.
            LoadResult.Error(e)
        }
    }
}
