/*
 * Implements the viewing-history repository on top of a data source, mapping each raw record to
 * the domain model through the shared mapper. The paged flow and the direct calls both read from
 * the same data source. Single lookups and track reports turn failures into null or a failed
 * Result instead of throwing.
 */
package com.ctc.media.sdk.viewinghistory.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.ctc.media.sdk.viewinghistory.datasources.ViewingHistoryDataSource
import com.ctc.media.sdk.viewinghistory.datasources.ViewingHistoryPagingSource
import com.ctc.media.sdk.viewinghistory.models.ViewingHistoryMapper
import com.ctc.media.sdk.viewinghistory.models.domain.ViewingHistory
import kotlinx.coroutines.flow.Flow

class UserViewingHistoryRepositoryImpl(
    private val dataSource: ViewingHistoryDataSource,
    private val mapper: ViewingHistoryMapper,
) : UserViewingHistoryRepository {

    override fun getViewingHistoryPaging(): Flow<PagingData<ViewingHistory>> {
        // The factory builds a fresh paging source each time Paging needs one, for example after
        // invalidation. The null initial key makes the first load start at the first page, and
        // each page holds 15 items.
        return Pager(
            config = PagingConfig(pageSize = 15),
            pagingSourceFactory = {
                ViewingHistoryPagingSource(dataSource, mapper)
            },
            initialKey = null,
        ).flow
    }

    override suspend fun getViewingHistory(queryParameters: Map<String, String>): List<ViewingHistory> =
        dataSource.getUserViewingHistory(nextUri = null, queryParameters = queryParameters).data
            .map { mapper.map(it) }

    /**
     * Any exception, including first() on an empty list, becomes null, so callers cannot tell a
     * missing project from a failed request.
     */
    override suspend fun getViewingHistoryByProjectId(projectId: Int): ViewingHistory? =
        runCatching { dataSource.getUserViewingHistoryByProjectId(projectId).data.map { mapper.map(it) }.first() }
            .getOrNull()

    /**
     * Errors thrown by the data source are returned as a failed Result instead of propagating.
     */
    override suspend fun sendTrackAsViewingHistory(projectId: Int, trackId: Int): Result<Unit> =
        runCatching {
            dataSource.sendTrackAsViewingHistory(projectId, trackId)
        }
}
