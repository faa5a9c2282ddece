/*
 * Retrofit endpoint that fetches a live stream list from the full URL passed with each call.
 */
package ru.welsavia.channelone.tv1player.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url
import ru.welsavia.channelone.tv1player.api.entries.LiveStreamList

internal interface StreamsApi {
    @GET
    fun getLiveStreamList(@Url url: String): Call<LiveStreamList>
}
