/*
 * Retrofit endpoints for player configuration: one fetched by numeric track id on a fixed path,
 * and two fetched from a full URL.
 */
package com.eltedor.domashniy.data.player.api

import com.eltedor.domashniy.data.player.data.PlayerConfigResponse
import com.eltedor.domashniy.data.player.data.sirenV2.SirenConfigResponseV2
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url

interface PlayerApi {
    @GET("player/v1/vod/config/link/{trackId}/")
    suspend fun getPlayerConfig(@Path("trackId") trackId: Int): PlayerConfigResponse

    /**
     * Returns the raw Response, so the caller reads the status and body itself instead of getting
     * a parsed model.
     */
    @GET
    suspend fun getRawConfig(@Url url: String): Response<ResponseBody>
    @GET
    suspend fun getSirenConfig(@Url url: String): SirenConfigResponseV2
}
