package ru.welsavia.channelone.tv1player.http

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Plain GET of a full URL.
 */
interface ValvoroHttpService {
    @GET
    fun get(@Url url: String): Call<ResponseBody>
}
