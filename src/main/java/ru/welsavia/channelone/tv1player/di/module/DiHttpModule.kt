/*
 * Default providers meant to be chained. The OkHttp client and the placeholder URL feed
 * provideClient, and provideValvoroHttpService turns the resulting Retrofit into the service.
 */
package ru.welsavia.channelone.tv1player.di.module

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.welsavia.channelone.tv1player.http.ValvoroHttpService
import ru.welsavia.channelone.tv1player.util.DefaultValues

interface DiHttpModule {
    /**
     * Every SDK request names its full URL, so the base URL is only a placeholder.
     */
    fun provideStabUrl(): String = "http://localhost/"

    /**
     * Both timeouts come from DefaultValues and are read as milliseconds.
     */
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(DefaultValues.DEFAULT_CONNECT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        .readTimeout(DefaultValues.DEFAULT_READ_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        .build()

    /**
     * Gson converts the JSON response bodies.
     */
    fun provideClient(url: String, client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(url)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    fun provideValvoroHttpService(retrofit: Retrofit): ValvoroHttpService =
        retrofit.create(ValvoroHttpService::class.java)
}
