/*
 * Declares a single GET request whose full URL is given per call and which returns the feature
 * response.
 */
package ru.welsavia.channelone.tv1player.p2p.checker

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

import ru.welsavia.channelone.tv1player.p2p.checker.model.FeatureCheckerResponse

internal interface FeatureCheckerApi {
    @GET
    fun getFeatures(@Url url: String): Call<FeatureCheckerResponse>
}
