/*
 * Retrofit calls to the Beholder service: exchange a user token for a Beholder token, then post
 * viewing progress using that token.
 */
package com.eltedor.domashniy.data.player.beholder

import com.eltedor.domashniy.data.player.beholder.data.BeholderTokenResponse
import com.eltedor.domashniy.data.player.beholder.data.SaveProgressRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface BeholderApi {
    @GET("token")
    suspend fun getToken(
        @Query("service_id") serviceId: Long,
        @Header("Authorization") headerUserToken: String,
    ): BeholderTokenResponse

    /**
     * Returns Unit, so the response body is ignored and only failures surface, as exceptions.
     */
    @POST("views/")
    suspend fun postBeholderViews(
        @Body progressViews: SaveProgressRequest,
        @Header("Authorization") beholderToken: String,
    )
}
