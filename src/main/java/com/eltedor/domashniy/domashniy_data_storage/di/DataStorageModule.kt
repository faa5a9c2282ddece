/*
 * Declares a Koin module that registers each data storage class as a singleton, built through its
 * constructor reference, so the whole app shares one instance per class. Koin fills each
 * constructor parameter by resolving it from the container, so any parameter type must be
 * registered in some loaded module or resolution fails when the instance is first requested.
 */
package com.eltedor.domashniy.domashniy_data_storage.di

import com.eltedor.domashniy.domashniy_data_storage.AppReviewDataStorage
import com.eltedor.domashniy.domashniy_data_storage.BannerAnnounceDataStorage
import com.eltedor.domashniy.domashniy_data_storage.DeviceIdDataStorage
import com.eltedor.domashniy.domashniy_data_storage.MetricaDataStorage
import com.eltedor.domashniy.domashniy_data_storage.OnboardingDateStorage
import com.eltedor.domashniy.domashniy_data_storage.StoriesSessionDataStorage
import com.eltedor.domashniy.domashniy_data_storage.TempUserIdDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserEmailDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserIdDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.ViewedStoriesDataStorage
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import com.eltedor.domashniy.domashniy_data_storage.beholder.BeholderUrlDataStorage
import com.eltedor.domashniy.domashniy_data_storage.beholder.impl.BeholderUrlDataStorageImpl
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module

val dataStorageModule = module {
    // Each singleOf entry is created lazily on first request and then cached, so the listing order
    // does not set construction order.
    singleOf(::DataStorage)
    singleOf(::UrlDataStorage)
    singleOf(::UserTokenDataStorage)
    singleOf(::MetricaDataStorage)
    singleOf(::UserRefreshTokenDataStorage)
    singleOf(::UserIdDataStorage)
    singleOf(::UserEmailDataStorage)
    singleOf(::DeviceIdDataStorage)
    singleOf(::TempUserIdDataStorage)
    // The bind lets callers inject the BeholderUrlDataStorage interface and receive this same
    // implementation instance. The other entries are registered only under their own class.
    singleOf(::BeholderUrlDataStorageImpl) bind BeholderUrlDataStorage::class
    singleOf(::OnboardingDateStorage)
    singleOf(::StoriesSessionDataStorage)
    singleOf(::AppReviewDataStorage)
    singleOf(::BannerAnnounceDataStorage)
    singleOf(::ViewedStoriesDataStorage)
}
