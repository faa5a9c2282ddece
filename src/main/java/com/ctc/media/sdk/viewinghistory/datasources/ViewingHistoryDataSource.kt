package com.ctc.media.sdk.viewinghistory.datasources

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.viewinghistory.models.ViewingHistoryDto

/**
 * Failures are thrown. nextUri is the page token of the page to read, null for the first one.
 */
interface ViewingHistoryDataSource {
    suspend fun getUserViewingHistory(
        nextUri: String?,
        queryParameters: Map<String, String> = emptyMap(),
    ): NetworkModelDto<List<ViewingHistoryDto>>

    suspend fun getUserViewingHistoryByProjectId(projectId: Int): NetworkModelDto<List<ViewingHistoryDto>>

    suspend fun sendTrackAsViewingHistory(projectId: Int, trackId: Int)
}
