/*
 * Retrofit interface for the app's page, widget, story, screen-grid and recent-track endpoints.
 * Each path here starts with "/", so it resolves from the host root rather than under the base
 * URL's path.
 */
package com.eltedor.domashniy.data.api.base

import com.eltedor.domashniy.data.dto.continue_watching.AvailableContinueWatchingDto
import com.eltedor.domashniy.data.dto.continue_watching.AvailableContinueWatchingRequest
import com.eltedor.domashniy.data.dto.page.PageContentItemDto
import com.eltedor.domashniy.data.dto.widgets.ContentItemDto
import com.eltedor.domashniy.data.dto.widgets.ContinueWatchingItemDto
import com.eltedor.domashniy.data.dto.widgets.StoryContentDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BaseApi {

    /**
     * widgetUrl is inserted unescaped, and the template has no slash after "app", so the caller
     * must pass a leading slash. For example, "/widgets/x" requests "/api/app/widgets/x".
     */
    @GET("/api/app{widgetUrl}")
    suspend fun getPageContent(
        @Path(value = "widgetUrl", encoded = true) url: String,
    ): ContentItemDto

    // Продолжить просмотр
    @GET("/api/app{widgetUrl}")
    suspend fun getContinueWatching(
        @Path(value = "widgetUrl", encoded = true) url: String,
    ): List<ContinueWatchingItemDto>

    // Страница Сторис
    @GET("/api/app/widgets/stories/content/{storyId}")
    suspend fun getStoryContent(
        @Path("storyId") storyId: String,
    ): StoryContentDto

    @GET("/api/app/screengrids/{screenType}/{id}")
    suspend fun getUrlScreenGrid(
        @Path("screenType") type: String,
        @Path("id") projectId: String,
    ): List<PageContentItemDto>

    /**
     * This overload has no id but keeps the trailing slash, so "main" requests
     * "/api/app/screengrids/main/".
     */
    @GET("/api/app/screengrids/{screenType}/")
    suspend fun getUrlScreenGrid(
        @Path("screenType") type: String,
    ): List<PageContentItemDto>

    /**
     * mode goes in the query string and the list is sent as the request body.
     */
    @POST("/api/app/most_recent_available_track")
    suspend fun getMostRecentAvailableTrack(
        @Query("mode") mode: String,
        @Body body: List<AvailableContinueWatchingRequest>,
    ): AvailableContinueWatchingDto
}
