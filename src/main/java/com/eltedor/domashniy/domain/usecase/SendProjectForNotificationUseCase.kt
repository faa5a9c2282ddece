/*
 * Adds a project to the notification list through ProjectRepository.
 */
package com.eltedor.domashniy.domain.usecase

import com.eltedor.domashniy.data.repository.project.ProjectRepository

class SendProjectForNotificationUseCase(
    private val repository: ProjectRepository,
) {
    /**
     * Nothing is caught here, so repository exceptions reach the caller; the delete use case wraps
     * them in a Result instead.
     */
    suspend fun execute(projectId: String): Boolean {
        return repository.sendNotificationProject(projectId)
    }
}
