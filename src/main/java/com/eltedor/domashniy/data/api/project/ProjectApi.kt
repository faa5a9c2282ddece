/*
 * Retrofit interface for project details, episodes, new videos, the see-also widget and
 * per-project series notifications. Paths without a leading slash resolve under the base URL's
 * path, while those with one start from the host root.
 */
package com.eltedor.domashniy.data.api.project

import com.eltedor.domashniy.data.dto.newVideos.SeriesPaginationResponse
import com.eltedor.domashniy.data.dto.project.NotificationProjectSendingRequest
import com.eltedor.domashniy.data.dto.project.ProjectItemDto
import com.eltedor.domashniy.data.dto.project.ProjectSeriesItemDto
import com.eltedor.domashniy.data.dto.project.ProjectSeriesPaginationDto
import com.eltedor.domashniy.data.dto.project.notification.NotificationProjectBaseResponse
import com.eltedor.domashniy.data.dto.widgets.ContentSeeAlsoDto
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ProjectApi {

    @GET("api/app/widgets/seeAlso")
    suspend fun getSeeAlsoWidget(
        @Query("project_id") projectId: String,
    ): ContentSeeAlsoDto

    @GET("/api/app/availability-reminder-projects")
    suspend fun getAvailabilityReminderProjects(): NotificationProjectBaseResponse

    /**
     * Subscribes using the request body. deleteSeriesNotification removes a subscription by
     * project id. Both return the same response type as the reminder-project list.
     */
    @POST("/api/app/series-notifications")
    suspend fun sendSeriesNotification(
        @Body request: NotificationProjectSendingRequest,
    ): NotificationProjectBaseResponse

    @DELETE("/api/app/series-notifications/{projectId}")
    suspend fun deleteSeriesNotification(
        @Path("projectId") projectId: String,
    ): NotificationProjectBaseResponse

    /**
     * Hits the same endpoint as getHighlightTrack, but also sends the mode query parameter.
     */
    @GET("api/app/videos/{id}")
    suspend fun getTrackId(
        @Path("id") trackId: String,
        @Query("mode") mode: String,
    ): ProjectSeriesItemDto

    @GET("api/app/videos/{trackId}")
    suspend fun getHighlightTrack(
        @Path("trackId") trackId: String,
    ): ProjectSeriesItemDto

    /**
     * Returns the episodes of one season one page at a time, with the season and page number sent
     * in the query.
     */
    @GET("api/app/videos/")
    suspend fun getSeries(
        @Query("season_id") seasonId: String,
        @Query("page") page: Int,
    ): ProjectSeriesPaginationDto

    /**
     * page and limit are both Ints, so swapping them positionally compiles without complaint.
     */
    @GET("api/app/newVideos")
    suspend fun getNewVideos(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): SeriesPaginationResponse

    @GET("api/app/projects/{projectId}")
    suspend fun getProjectById(
        @Path("projectId") projectId: String,
    ): ProjectItemDto
}
