package com.ctc.media.sdk.viewinghistory.datasources

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.ctc.media.sdk.viewinghistory.models.ViewingHistoryMapper
import com.ctc.media.sdk.viewinghistory.models.domain.ViewingHistory

/**
 * Pages are keyed by the server's page token: the first page has none, and a page without a next
 * token is the last one.
 */
class ViewingHistoryPagingSource(
    private val dataSource: ViewingHistoryDataSource,
    private val mapper: ViewingHistoryMapper,
) : PagingSource<String, ViewingHistory>() {

    override suspend fun load(params: LoadParams<String>): LoadResult<String, ViewingHistory> =
        try {
            val page = dataSource.getUserViewingHistory(nextUri = params.key)
            LoadResult.Page(
                data = page.data.map { mapper.map(it) },
                prevKey = null,
                nextKey = page.meta?.nextPageToken,
            )
        } catch (error: Exception) {
            if (error is kotlinx.coroutines.CancellationException) throw error
            LoadResult.Error(error)
        }

    /**
     * Tokens only lead forward, so a refresh starts again from the first page.
     */
    override fun getRefreshKey(state: PagingState<String, ViewingHistory>): String? = null
}
