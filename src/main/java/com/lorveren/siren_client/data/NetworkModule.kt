/*
 * Creates one shared OkHttp client and one Retrofit instance, each built lazily on first use, and
 * makes Retrofit service implementations from them.
 */
package com.lorveren.siren_client.data

import okhttp3.OkHttpClient
import retrofit2.Retrofit

object NetworkModule {

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .build()
    }

    internal val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl("https://api.example")
            .client(okHttpClient)
            .build()
    }

    /**
     * Reified T lets callers write provideApi<SirenApi>() without passing a Class.
     */
    internal inline fun <reified T> provideApi(): T {
        return retrofit.create(T::class.java)
    }
}
