/*
 * Retrofit endpoints for managing a user's favorite projects (add, list one page at a time,
 * remove) and for the hide_view_track call. Every call suspends, and only getFavorites returns a
 * body.
 */
package com.eltedor.domashniy.data.api.user

import com.eltedor.domashniy.data.dto.favorite.FavoritesResponse
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UserApi {

    @POST("/api/app/user/favorites/projects/{id}")
    suspend fun addFavorite(@Path("id") projectId: String)

    @GET("/api/app/user/favorites/projects")
    suspend fun getFavorites(@Query("page") page: Int): FavoritesResponse

    @DELETE("/api/app/user/favorites/projects/{id}")
    suspend fun deleteFavorite(@Path("id") projectId: String)

    @GET("/api/app/user/hide_view_track")
    suspend fun hideTrack(@Query("project_id", encoded = true) projectId: String)

}
