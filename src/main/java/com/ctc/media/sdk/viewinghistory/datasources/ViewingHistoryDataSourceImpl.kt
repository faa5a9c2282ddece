/*
 * Calls the account viewing history endpoint through StoriesOperation. A GET reads one page,
 * optionally filtered by project, and a POST records a watched track. getOrThrow rethrows a failed
 * run(), so callers receive exceptions.
 */
package com.ctc.media.sdk.viewinghistory.datasources

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import com.ctc.media.sdk.viewinghistory.models.ViewingHistoryDto
import com.ctc.media.sdk.viewinghistory.models.ViewingHistoryRequest
import io.ktor.http.HttpMethod
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

class ViewingHistoryDataSourceImpl(
    private val storiesNetwork: StoriesNetwork,
) : ViewingHistoryDataSource {

    /**
     * page_token is always added, with the given token even when null. A page_token in
     * queryParameters is replaced, because the later map wins in plus.
     */
    override suspend fun getUserViewingHistory(
        nextUri: String?,
        queryParameters: Map<String, String>,
    ): NetworkModelDto<List<ViewingHistoryDto>> = StoriesOperation(
        storiesNetwork,
        HttpMethod.Get,
        "private/v1/accounts/viewing-history",
        queryParameters + mapOf("page_token" to nextUri),
        responseSerializer = { NetworkModelDto.serializer(ListSerializer(ViewingHistoryDto.serializer())) },
    ).run().getOrThrow().value

    /**
     * Only the first page for the project is read; a next page token is not followed.
     */
    override suspend fun getUserViewingHistoryByProjectId(projectId: Int): NetworkModelDto<List<ViewingHistoryDto>> =
        getUserViewingHistory(nextUri = null, queryParameters = mapOf("project_id" to projectId.toString()))

    override suspend fun sendTrackAsViewingHistory(projectId: Int, trackId: Int) {
        StoriesOperation(
            storiesNetwork,
            HttpMethod.Post,
            "private/v1/accounts/viewing-history",
            body = ViewingHistoryRequest(projectId, trackId),
            requestSerializer = { ViewingHistoryRequest.serializer() },
            responseSerializer = { Unit.serializer() },
        ).run().getOrThrow()
    }
}
