/*
 * Loads every project saved for notification and converts each one into a ProjectNotificationItem
 * for display.
 */
package com.eltedor.domashniy.domain.usecase

import com.eltedor.domashniy.data.mappers.project.mapToUiModel
import com.eltedor.domashniy.data.repository.project.ProjectRepository
import com.eltedor.domashniy.domain.interactors.project.ProjectNotificationItem

class GetAvailabilityReminderProjectsUseCase(
    private val repository: ProjectRepository
) {
    suspend fun execute(): Result<List<ProjectNotificationItem>> =
        runCatching {
            // The mapping runs inside runCatching, so an exception from mapToUiModel also becomes
            // Result.failure.
            repository.getAllProjectFromNotification()
                .map { it.mapToUiModel() }
        }
}
