/*
 * Declares the three HTTP endpoints that Retrofit turns into suspend calls: reading a scrobbling
 * config, posting view events and deleting a project's saved progress. Each path puts "v" before
 * the version argument, so a version of "1" gives "/v1/...". The leading slash makes each path
 * resolve against the host root of the base URL.
 */
package ru.lorveren.beholder.data.network.api

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import ru.lorveren.beholder.data.network.models.ScrobblingConfigResponse
import ru.lorveren.beholder.data.network.models.ViewEventRequest

interface ApiService {

    @GET("/v{version}/services/{serviceId}/scrobbling-config")
    suspend fun getSettings(
        @Path("version") version: String,
        @Path("serviceId") serviceId: String
    ): ScrobblingConfigResponse

    /**
     * The token is sent as the Authorization header exactly as given, so any scheme prefix must
     * already be in the string; scrobblingVersion becomes the scrobbling query parameter.
     */
    @POST("/v{version}/video-bookmarks")
    suspend fun sendEvents(
        @Path("version") version: String,
        @Query("scrobbling") scrobblingVersion: String,
        @Header("Authorization") token: String,
        @Body viewEventRequest: ViewEventRequest
    )

    @DELETE("/v{version}/projects/{projectId}/video-bookmarks")
    suspend fun deleteProgress(
        @Path("version") version: String,
        @Path("projectId") projectId: Long,
        @Header("Authorization") token: String
    )

}
