/*
 * Loads projects through generic StoriesOperation requests rather than dedicated StoriesNetwork
 * methods. Each method gives the HTTP method, path, query and response serializer, runs the
 * operation and unwraps the result, so a failed request reaches the caller through getOrThrow.
 */
package com.ctc.media.sdk.projects.datasources

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import com.ctc.media.sdk.projects.models.dto.ProjectWithDetailsDto
import io.ktor.http.HttpMethod
import kotlinx.serialization.builtins.ListSerializer

interface ProjectDataSource {
    suspend fun getProjects(nextPageToken: String?): NetworkModelDto<List<ProjectWithDetailsDto>>

    suspend fun getProject(projectId: Int): NetworkModelDto<ProjectWithDetailsDto>
}

class ProjectDataSourceImpl(
    private val storiesNetwork: StoriesNetwork,
) : ProjectDataSource {

    /**
     * Lists one page of projects. The page token goes in the page_token query parameter, and the
     * serializer expects a NetworkModelDto wrapping a list.
     */
    override suspend fun getProjects(nextPageToken: String?): NetworkModelDto<List<ProjectWithDetailsDto>> =
        StoriesOperation(
            storiesNetwork,
            HttpMethod.Get,
            "private/v1/projects",
            mapOf("page_token" to nextPageToken),
            responseSerializer = { NetworkModelDto.serializer(ListSerializer(ProjectWithDetailsDto.serializer())) },
        ).run().getOrThrow().value

    /**
     * The project id is part of the path, and no query parameters are sent.
     */
    override suspend fun getProject(projectId: Int): NetworkModelDto<ProjectWithDetailsDto> =
        StoriesOperation(
            storiesNetwork,
            HttpMethod.Get,
            "private/v1/projects/$projectId",
            responseSerializer = { NetworkModelDto.serializer(ProjectWithDetailsDto.serializer()) },
        ).run().getOrThrow().value
}
