/*
 * Searches projects with a GET call that sends the query text, page size and page token as
 * parameters, and decodes an envelope of project DTOs.
 */
package com.ctc.media.sdk.search

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import com.ctc.media.sdk.projects.models.dto.ProjectWithDetailsDto
import io.ktor.http.HttpMethod
import kotlinx.serialization.builtins.ListSerializer

interface SearchDataSource {
    /**
     * An empty nextPageToken asks for the first page.
     */
    suspend fun searchProjects(query: String, pageSize: Int, nextPageToken: String?): NetworkModelDto<List<ProjectWithDetailsDto>>
}

class SearchDataSourceImpl(
    private val storiesNetwork: StoriesNetwork,
) : SearchDataSource {
    /**
     * ifEmpty turns an empty token into null, so null and empty both ask for the first page. The
     * query is passed as given, and a failed call is thrown by getOrThrow.
     */
    override suspend fun searchProjects(
        query: String,
        pageSize: Int,
        nextPageToken: String?,
    ): NetworkModelDto<List<ProjectWithDetailsDto>> = StoriesOperation(
        storiesNetwork,
        HttpMethod.Get,
        "private/v1/projects/search",
        mapOf("q" to query, "limit" to pageSize.toString(), "page_token" to nextPageToken?.ifEmpty { null }),
        responseSerializer = { NetworkModelDto.serializer(ListSerializer(ProjectWithDetailsDto.serializer())) },
    ).run().getOrThrow().value
}
