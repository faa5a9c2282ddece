/*
 * Declares suspend operations for paged new videos, track lookup by ID, and adding, removing or
 * listing project notifications. The notification add and remove calls report success as a
 * Boolean.
 */
package com.eltedor.domashniy.data.repository.project

import com.eltedor.domashniy.data.dto.newVideos.SeriesPaginationResponse
import com.eltedor.domashniy.data.dto.project.ProjectSeriesItemDto
import com.eltedor.domashniy.data.dto.project.notification.ProjectNotificationItemDto

interface ProjectRepository {
    /**
     * Paging values are passed on as given, with no range checks at this level.
     */
    suspend fun getNewVideos(page: Int, limit: Int): SeriesPaginationResponse
    suspend fun getTrackById(trackId: String): ProjectSeriesItemDto
    suspend fun sendNotificationProject(projectId: String): Boolean
    suspend fun deleteNotificationProject(projectId: String): Boolean
    suspend fun getAllProjectFromNotification(): List<ProjectNotificationItemDto>
}
