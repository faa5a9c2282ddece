package com.ctc.media.sdk.recommendation.usecase

import com.ctc.media.sdk.projects.models.domain.Project
import com.ctc.media.sdk.recommendation.repository.RecommendationsRepository

/**
 * The recommendations for a project; a failure comes back in the Result.
 */
class GetRecommendationsUseCase(
    private val recommendationsRepository: RecommendationsRepository,
) {
    suspend operator fun invoke(projectId: Int): Result<List<Project>> = runCatching {
        recommendationsRepository.getRecommendations(projectId)
    }
}
