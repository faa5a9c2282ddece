/*
 * Registers data-layer classes in a Koin module, with each constructor's parameters resolved from
 * the container when an instance is built. Implementations bound to AdvertisingIdApi,
 * SubscriptionRepository or TnsRepository can be injected through those interface types.
 */
package com.eltedor.domashniy.di

import com.eltedor.domashniy.data.common.advert.AdvertisingIdApi
import com.eltedor.domashniy.data.common.advert.AppAdvertisingIdApiImpl
import com.eltedor.domashniy.data.dataSourceImpl.FavoritesDataSource
import com.eltedor.domashniy.data.dataSourceImpl.SendTnsHeartbeatDataSource
import com.eltedor.domashniy.data.dataSourceImpl.SubscriptionAutoRenewDataSource
import com.eltedor.domashniy.data.repository.subscription.SubscriptionRepository
import com.eltedor.domashniy.data.repository.subscription.SubscriptionRepositoryImpl
import com.eltedor.domashniy.data.repository.tns.TnsRepository
import com.eltedor.domashniy.data.repository.tns.impl.TnsRepositoryImpl
import com.eltedor.domashniy.utils.StoriesShareLinkFactory
import com.eltedor.domashniy.utils.TnsUrlBuilder
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module

val dataModule = module {

    // A single shared instance, also resolvable by its interface type.
    singleOf(::AppAdvertisingIdApiImpl) bind AdvertisingIdApi::class

    // Factories build a fresh instance on every injection, so no instance is shared between
    // consumers.
    factoryOf(::SubscriptionAutoRenewDataSource)
    factoryOf(::SendTnsHeartbeatDataSource)
    factoryOf(::FavoritesDataSource)

    // Each injection of SubscriptionRepository gets a new implementation instance.
    factoryOf(::SubscriptionRepositoryImpl) bind SubscriptionRepository::class

    singleOf(::TnsUrlBuilder)
    singleOf(::TnsRepositoryImpl) bind TnsRepository::class
    singleOf(::StoriesShareLinkFactory)
}
