/*
 * Fetches the recommendations for one project in a single GET call with no paging parameters. The
 * body is decoded as an envelope holding a list of project DTOs.
 */
package com.ctc.media.sdk.recommendation.datasource

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import com.ctc.media.sdk.projects.models.dto.ProjectWithDetailsDto
import io.ktor.http.HttpMethod
import kotlinx.serialization.builtins.ListSerializer

interface RecommendationsDataSource {
    suspend fun getRecommendations(projectId: Int): NetworkModelDto<List<ProjectWithDetailsDto>>
}

class RecommendationsDataSourceImpl(
    private val storiesNetwork: StoriesNetwork,
) : RecommendationsDataSource {
    /**
     * getOrThrow turns a failed operation into an exception for the caller, and on success value
     * is the decoded envelope.
     */
    override suspend fun getRecommendations(projectId: Int): NetworkModelDto<List<ProjectWithDetailsDto>> = StoriesOperation(
        storiesNetwork,
        HttpMethod.Get,
        "private/v1/projects/$projectId/recommendations",
        responseSerializer = { NetworkModelDto.serializer(ListSerializer(ProjectWithDetailsDto.serializer())) },
    ).run().getOrThrow().value
}
