/*
 * Registers the app's data sources in a Koin module so they can be injected by type. Each entry is
 * a factory, so every request builds a new instance around an API object that Koin resolves from
 * the same graph. The first four entries can also be requested by their data-source interface, the
 * next eight only by their concrete class, and the last hands out the search source held by the
 * stories SDK.
 */
package com.eltedor.domashniy.di.dataSource

import com.ctc.media.sdk.StoriesSdk
import com.eltedor.domashniy.data.api.base.BaseApi
import com.eltedor.domashniy.data.api.coin.CoinApi
import com.eltedor.domashniy.data.api.collection.DigestApi
import com.eltedor.domashniy.data.api.contests.ContestsApi
import com.eltedor.domashniy.data.api.profile.ProfileApi
import com.eltedor.domashniy.data.api.project.ProjectApi
import com.eltedor.domashniy.data.api.search.SearchApi
import com.eltedor.domashniy.data.api.topProjects.TopProjectsApi
import com.eltedor.domashniy.data.api.user.UserApi
import com.eltedor.domashniy.data.dataSource.BaseDataSource
import com.eltedor.domashniy.data.dataSource.DigestDataSource
import com.eltedor.domashniy.data.dataSource.SearchDataSource
import com.eltedor.domashniy.data.dataSource.TopProjectsDataSource
import com.eltedor.domashniy.data.dataSourceImpl.BaseDataSourceImpl
import com.eltedor.domashniy.data.dataSourceImpl.CoinRegisterViewDataSource
import com.eltedor.domashniy.data.dataSourceImpl.ContestIncomesDataSource
import com.eltedor.domashniy.data.dataSourceImpl.ContestLeaderBoardDataSource
import com.eltedor.domashniy.data.dataSourceImpl.ContestStatusDataSource
import com.eltedor.domashniy.data.dataSourceImpl.DigestDataSourceImpl
import com.eltedor.domashniy.data.dataSourceImpl.HideTrackDataSource
import com.eltedor.domashniy.data.dataSourceImpl.ProfileDataSource
import com.eltedor.domashniy.data.dataSourceImpl.SearchDataSourceImpl
import com.eltedor.domashniy.data.dataSourceImpl.TopProjectsDataSourceImpl
import com.eltedor.domashniy.data.dataSourceImpl.TrackByHubIdDataSource
import com.eltedor.domashniy.data.dataSourceImpl.TrackByIdDataSource
import org.koin.dsl.bind
import org.koin.dsl.module
import com.ctc.media.sdk.search.SearchDataSource as SdkSearchDS

/**
 * Nothing here is a singleton: two consumers asking for the same type each get their own instance.
 */
val dataSourceModule = module {
    // With bind, the definition answers requests for both the concrete class and the interface.
    factory { TopProjectsDataSourceImpl(get<TopProjectsApi>()) } bind TopProjectsDataSource::class
    factory { SearchDataSourceImpl(get<SearchApi>()) } bind SearchDataSource::class
    factory { BaseDataSourceImpl(get<BaseApi>()) } bind BaseDataSource::class
    factory { DigestDataSourceImpl(get<DigestApi>()) } bind DigestDataSource::class
    // Without bind, consumers must request this exact class.
    factory { TrackByHubIdDataSource(get<ProjectApi>()) }
    factory { TrackByIdDataSource(get<ProjectApi>()) }
    factory { HideTrackDataSource(get<UserApi>()) }
    factory { ContestStatusDataSource(get<ContestsApi>()) }
    factory { ContestIncomesDataSource(get<ContestsApi>()) }
    factory { ContestLeaderBoardDataSource(get<ContestsApi>()) }
    factory { CoinRegisterViewDataSource(get<CoinApi>()) }
    factory { ProfileDataSource(get<ProfileApi>()) }

    // Search data source provided by the stories SDK
    factory {
        // Resolution fails at request time if no StoriesSdk is registered in the running Koin
        // graph. The result is bound to the aliased SDK type, kept apart from the app's own
        // SearchDataSource bound above.
        get<StoriesSdk>().dataSorces.searchDataSource
    } bind SdkSearchDS::class
}
