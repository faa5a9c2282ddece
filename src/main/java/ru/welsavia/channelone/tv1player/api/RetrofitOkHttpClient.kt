package ru.welsavia.channelone.tv1player.api

import android.content.Context
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit for the SDK's JSON APIs. Every request names its full URL (@Url), so the base URL is
 * only a placeholder.
 */
internal object RetrofitOkHttpClient {

    internal const val BASE_URL = "http://localhost/"

    fun getClient(context: Context, connectTimeoutMs: Long, readTimeoutMs: Long): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun getClient(context: Context, connectTimeoutMs: Int, readTimeoutMs: Int): Retrofit =
        getClient(context, connectTimeoutMs.toLong(), readTimeoutMs.toLong())
}
