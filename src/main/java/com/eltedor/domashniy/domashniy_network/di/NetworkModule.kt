/*
 * Builds the Koin module that wires the app's HTTP stack: a disk cache, a JSON converter, an
 * OkHttpClient with interceptors, and a Retrofit instance on top of them. Koin creates each single
 * once, when it is first requested, and reuses it after that. The string qualifiers "BaseClient"
 * and "SerConvFactory" link the client and converter to the Retrofit definition, so each name must
 * match exactly on both sides.
 */
package com.eltedor.domashniy.domashniy_network.di

import android.content.Context
import android.net.ConnectivityManager
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.domashniy_network.httpclient.HttpClientBuilder
import com.eltedor.domashniy.domashniy_network.httpclient.interceptors.ConnectionInterceptor
import com.eltedor.domashniy.domashniy_network.httpclient.interceptors.HeadersInterceptor
import com.eltedor.domashniy.domashniy_network.httpclient.interceptors.ReplaceInteceptor
import com.eltedor.domashniy.domashniy_network.httpclient.interceptors.TokenInterceptor
import com.eltedor.domashniy.domashniy_network.network.NetworkConnectionService
import com.eltedor.domashniy.domashniy_network.network.NetworkConnectionServiceImpl
import kotlinx.serialization.json.Json
import okhttp3.Cache
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Converter
import retrofit2.Retrofit

val networkModule = module {

    // androidContext() only works if Koin was started with an Android context; otherwise resolving
    // this definition throws.
    single<NetworkConnectionService> { NetworkConnectionServiceImpl(
        androidContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager,
        androidContext()
    ) }

    single<Cache> { provideCache(context = get()) }

    single<Converter.Factory>(named("SerConvFactory")) { provideConverterFactory() }

    // The Context asked for by get() here resolves to the one registered through Koin's
    // androidContext.
    single(named("BaseClient")) {
        provideBaseClient(
            cache = get(),
            context = get(),
            networkConnectionService = get(),
            authorizationService = get()
        )
    }

    // The base URL is read once, when this single is first created, so later changes in
    // UrlDataStorage do not reach this Retrofit instance.
    single(named("BaseRetrofit")) {
        provideBaseRetrofit(
            client = get(named("BaseClient")),
            converterFactory = get(named("SerConvFactory")),
            urlDataStorage = get()
        )
    }

}

//Util
private fun getRetrofit(
    baseUrl: String,
    client: OkHttpClient,
    vararg converter: Converter.Factory,
): Retrofit {
    val builder = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)

    // Converter factories are added in the order passed, and Retrofit asks them in that order.
    // With none, only Retrofit's built-in converters apply.
    converter.forEach { builder.addConverterFactory(it) }

    return builder.build()
}

/**
 * The maximum size is 25 × 1024 × 1024 = 26,214,400 bytes, kept in the app's cache directory.
 */
fun provideCache(context: Context) = Cache(
    directory = context.cacheDir,
    maxSize = 25L * 1024 * 1024
)

fun provideConverterFactory(): Converter.Factory = provideJsonConverterFactory(
    Json {
        isLenient = true
        ignoreUnknownKeys = true
        allowSpecialFloatingPointValues = true
        // Polymorphic values are written and read as a two-element array of type name and value,
        // not as an object with a type field.
        useArrayPolymorphism = true
        encodeDefaults = true
        // A null for a non-null property, or an unknown enum value, falls back to the property's
        // default instead of failing.
        coerceInputValues = true
    },
    "application/json; charset=utf-8".toMediaType()
)

private fun provideJsonConverterFactory(json: Json, mediaType: MediaType): Converter.Factory {
    return json.asConverterFactory(mediaType)
}

/**
 * The type parameter is reified, so T::class.java is available and T must be the Retrofit service
 * interface.
 */
inline fun <reified T> provideApi(retrofit: Retrofit): T = retrofit.create(T::class.java)

fun provideBaseClient(
    cache: Cache,
    context: Context,
    networkConnectionService: NetworkConnectionService,
    authorizationService: AuthorizationService
): OkHttpClient {
    // The interceptors are registered in the order listed, and the cache is attached before the
    // client is built.
    return HttpClientBuilder()
        .addInterceptor(ConnectionInterceptor(networkConnectionService))
        .addInterceptor(HeadersInterceptor(context))
        .addInterceptor(ReplaceInteceptor())
        .addInterceptor(TokenInterceptor(authorizationService))
        .enableCache(cache)
        .build()
}

fun provideBaseRetrofit(
    client: OkHttpClient,
    converterFactory: Converter.Factory,
    urlDataStorage: UrlDataStorage
): Retrofit {
    // Retrofit rejects a base URL whose path does not end in "/", so getUrl() must return such a
    // value.
    return getRetrofit(
        baseUrl = urlDataStorage.getUrl(),
        client = client,
        converterFactory
    )
}
