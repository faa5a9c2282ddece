/*
 * Maps the recommendation DTOs of one project to domain projects in the order they arrive. A data
 * source failure is not caught, so it reaches the caller.
 */
package com.ctc.media.sdk.recommendation.repository

import com.ctc.media.sdk.projects.mappers.toDomain
import com.ctc.media.sdk.projects.models.domain.Project
import com.ctc.media.sdk.recommendation.datasource.RecommendationsDataSource

interface RecommendationsRepository {
    /**
     * Projects to offer after the given one ends.
     */
    suspend fun getRecommendations(projectId: Int): List<Project>
}

class RecommendationsRepositoryImpl(
    private val dataSource: RecommendationsDataSource,
) : RecommendationsRepository {
    override suspend fun getRecommendations(projectId: Int): List<Project> =
        dataSource.getRecommendations(projectId).data.map { it.toDomain() }
}
