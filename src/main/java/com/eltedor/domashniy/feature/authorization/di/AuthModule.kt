/*
 * Combines the authorization Koin modules into one entry module and adds a single shared
 * UserStateDataImpl that callers receive when they ask for UserStateData.
 */
package com.eltedor.domashniy.feature.authorization.di

import com.eltedor.domashniy.feature.authorization.domain.UserStateData
import com.eltedor.domashniy.feature.authorization.domain.UserStateDataImpl
import org.koin.dsl.bind
import org.koin.dsl.module

val authModule = module {
    includes(
        authMapperModule,
        apiModule,
        authUseCaseModule,
        dataSourceModule,
        repositoryModule,
        viewModelModule
    )

    single {
        // Each of the eight arguments is resolved by type, so a definition for each must be
        // loaded.
        UserStateDataImpl(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }.bind(UserStateData::class)
}
