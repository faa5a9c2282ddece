package ru.welsavia.channelone.tv1player.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit with OkHttp's default timeouts, for requests made outside a player session.
 */
internal object RetrofitSimpleClient {

    fun getClient(): Retrofit = Retrofit.Builder()
        .baseUrl(RetrofitOkHttpClient.BASE_URL)
        .client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
