/*
 * Retrofit GET that takes its full address on each call and returns the raw body.
 */
package com.lorveren.siren_client.data.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface SirenApi {

    @GET
    suspend fun getSirenConfig(@Url url: String): Response<ResponseBody>
}
