/*
 * Removes a project from the notification list through ProjectRepository and reports the outcome
 * as a Result.
 */
package com.eltedor.domashniy.domain.usecase

import com.eltedor.domashniy.data.repository.project.ProjectRepository

class DeleteProjectFromNotificationUseCase(
    private val repository: ProjectRepository,
) {
    /**
     * runCatching turns any thrown exception into Result.failure; on success the repository's
     * Boolean is passed through unchanged.
     */
    suspend fun execute(projectId: String): Result<Boolean> = runCatching {
        repository.deleteNotificationProject(projectId)
    }
}
