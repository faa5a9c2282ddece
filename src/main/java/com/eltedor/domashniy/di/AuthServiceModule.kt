/*
 * Registers the authorization service in Koin as a single shared instance, built from the two
 * token storages resolved from the container and exposed under the AuthorizationService interface.
 */
package com.eltedor.domashniy.di

import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.auth_service.impl.AuthorizationServiceImpl
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage

import org.koin.dsl.bind
import org.koin.dsl.module

internal val authServiceModule = module {
    // Both storages must be declared in a loaded module, or resolution fails when this instance is
    // first requested.
    single {
        AuthorizationServiceImpl(
            get<UserTokenDataStorage>(),
            get<UserRefreshTokenDataStorage>()
        )
    } bind AuthorizationService::class
}
