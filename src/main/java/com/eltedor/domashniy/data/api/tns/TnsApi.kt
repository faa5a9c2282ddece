/*
 * Sends a GET to a full URL given at call time; the result is discarded.
 */
package com.eltedor.domashniy.data.api.tns

import retrofit2.http.GET
import retrofit2.http.Url

interface TnsApi {

    @GET
    suspend fun sendTnsHeartbeat(@Url url: String)
}
