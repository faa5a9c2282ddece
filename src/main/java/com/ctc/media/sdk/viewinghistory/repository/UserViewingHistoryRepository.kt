/*
 * Declares viewing-history access as a paged stream, a one-shot list fetch with optional query
 * parameters, a nullable per-project lookup and a track report returned as Result.
 */
package com.ctc.media.sdk.viewinghistory.repository

import androidx.paging.PagingData
import com.ctc.media.sdk.viewinghistory.models.domain.ViewingHistory
import kotlinx.coroutines.flow.Flow

interface UserViewingHistoryRepository {
    fun getViewingHistoryPaging(): Flow<PagingData<ViewingHistory>>
    suspend fun getViewingHistory(queryParameters: Map<String, String> = emptyMap()): List<ViewingHistory>
    suspend fun getViewingHistoryByProjectId(projectId: Int): ViewingHistory?
    suspend fun sendTrackAsViewingHistory(projectId: Int, trackId: Int): Result<Unit>
}
