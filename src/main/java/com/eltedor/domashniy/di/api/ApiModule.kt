/*
 * Registers Retrofit service interfaces with Koin, each built from the one Retrofit instance
 * resolved under the qualifier "BaseRetrofit", so every API shares that instance's base URL,
 * client and converters. Each definition is a single, so its proxy is created once on first
 * request and then reused.
 */
package com.eltedor.domashniy.di.api

import com.eltedor.domashniy.data.api.base.BaseApi
import com.eltedor.domashniy.data.api.catalog.CatalogApi
import com.eltedor.domashniy.data.api.coin.CoinApi
import com.eltedor.domashniy.data.api.collection.DigestApi
import com.eltedor.domashniy.data.api.config.ConfigApi
import com.eltedor.domashniy.data.api.contests.ContestsApi
import com.eltedor.domashniy.data.api.profile.ProfileApi
import com.eltedor.domashniy.data.api.project.ProjectApi
import com.eltedor.domashniy.data.api.search.SearchApi
import com.eltedor.domashniy.data.api.subscription.SubscriptionApi
import com.eltedor.domashniy.data.api.tns.TnsApi
import com.eltedor.domashniy.data.api.topProjects.TopProjectsApi
import com.eltedor.domashniy.data.api.user.UserApi
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * The Retrofit named "BaseRetrofit" is not declared here, so it must come from another module
 * loaded into the same Koin context, or resolving any API below fails at its first injection.
 */
val apiModule = module {

    // The qualifier string must match the Retrofit definition's name exactly, and a mismatch
    // surfaces only at runtime, when this API is first resolved.
    single<BaseApi> { get<Retrofit>(named("BaseRetrofit")).create(BaseApi::class.java) }

    single<ProjectApi> { get<Retrofit>(named("BaseRetrofit")).create(ProjectApi::class.java) }

    single<CatalogApi> { get<Retrofit>(named("BaseRetrofit")).create(CatalogApi::class.java) }

    single<ConfigApi> { get<Retrofit>(named("BaseRetrofit")).create(ConfigApi::class.java) }

    single<TopProjectsApi> { get<Retrofit>(named("BaseRetrofit")).create(TopProjectsApi::class.java) }
    single<SearchApi> { get<Retrofit>(named("BaseRetrofit")).create(SearchApi::class.java) }
    single<DigestApi> { get<Retrofit>(named("BaseRetrofit")).create(DigestApi::class.java) }
    single<UserApi> { get<Retrofit>(named("BaseRetrofit")).create(UserApi::class.java) }
    single<CoinApi> { get<Retrofit>(named("BaseRetrofit")).create(CoinApi::class.java) }
    single<ContestsApi> { get<Retrofit>(named("BaseRetrofit")).create(ContestsApi::class.java) }
    single<ProfileApi> { get<Retrofit>(named("BaseRetrofit")).create(ProfileApi::class.java) }
    single<SubscriptionApi> { get<Retrofit>(named("BaseRetrofit")).create(SubscriptionApi::class.java) }
    single<TnsApi> { get<Retrofit>(named("BaseRetrofit")).create(TnsApi::class.java) }
}
