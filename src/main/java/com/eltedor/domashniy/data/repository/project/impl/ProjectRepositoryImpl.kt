/*
 * Implements the project repository as a thin layer over the project API, passing paging values
 * and IDs straight through. Responses that carry optional fields are reduced to plain results, so
 * callers never receive null from the notification or reminder calls. Any exception thrown by the
 * API propagates to the caller unchanged.
 */
package com.eltedor.domashniy.data.repository.project.impl

import com.eltedor.domashniy.data.api.project.ProjectApi
import com.eltedor.domashniy.data.dto.newVideos.SeriesPaginationResponse
import com.eltedor.domashniy.data.dto.project.NotificationProjectSendingRequest
import com.eltedor.domashniy.data.dto.project.ProjectSeriesItemDto
import com.eltedor.domashniy.data.dto.project.notification.ProjectNotificationItemDto
import com.eltedor.domashniy.data.repository.project.ProjectRepository

internal class ProjectRepositoryImpl(
    private val api: ProjectApi
): ProjectRepository {
    override suspend fun getNewVideos(page: Int, limit: Int): SeriesPaginationResponse {
        return api.getNewVideos(page, limit)
    }

    override suspend fun getTrackById(trackId: String): ProjectSeriesItemDto {
        // The caller's ID is always sent together with the fixed second argument "dom".
        return api.getTrackId(trackId, "dom")
    }

    override suspend fun sendNotificationProject(projectId: String): Boolean {
        // The project ID is wrapped in a request object, and a null status in the reply counts as
        // false.
        return api.sendSeriesNotification(NotificationProjectSendingRequest(
            projectId
        )).status ?: false
    }

    override suspend fun deleteNotificationProject(projectId: String): Boolean {
        // Here the project ID is passed directly, and a missing status is again treated as
        // failure.
        return api.deleteSeriesNotification(projectId).status ?: false
    }

    override suspend fun getAllProjectFromNotification(): List<ProjectNotificationItemDto> {
        // A null item list in the response becomes an empty list.
        return api.getAvailabilityReminderProjects().items ?: listOf()
    }
}
