/*
 * Provides one shared AuthorizationApi, generated by Retrofit from the Retrofit instance bound
 * under a named qualifier.
 */
package com.eltedor.domashniy.feature.authorization.di

import com.eltedor.domashniy.feature.authorization.data.api.AuthorizationApi
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

val apiModule = module {

    single<AuthorizationApi> {
        // Resolution fails unless a Retrofit is registered under this exact name.
        get<Retrofit>(
            qualifier = named("BaseRetrofit")
        )
            .create(AuthorizationApi::class.java)
    }
}
