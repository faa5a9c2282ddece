package com.ctc.media.sdk.utils

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.ctc.media.sdk.models.NetworkModelDto

/**
 * A paging source over the server's page tokens: the first page is asked for with no token, and
 * a page without a next token is the last one. Tokens lead only forward, so a refresh starts again
 * from the first page.
 */
class TokenPagingSource<Dto, Item : Any>(
    private val loadPage: suspend (pageToken: String?) -> NetworkModelDto<List<Dto>>,
    private val map: (Dto) -> Item,
) : PagingSource<String, Item>() {

    override suspend fun load(params: LoadParams<String>): LoadResult<String, Item> =
        try {
            val page = loadPage(params.key)
            LoadResult.Page(
                data = page.data.map(map),
                prevKey = null,
                nextKey = page.meta?.nextPageToken,
            )
        } catch (error: Exception) {
            if (error is kotlinx.coroutines.CancellationException) throw error
            LoadResult.Error(error)
        }

    override fun getRefreshKey(state: PagingState<String, Item>): String? = null
}
