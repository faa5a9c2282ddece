/*
 * Registers the authorization feature's four data source implementations with Koin as singletons,
 * each bound to its domain interface so that injecting the interface yields the one shared
 * instance.
 */
package com.eltedor.domashniy.feature.authorization.di

import com.eltedor.domashniy.feature.authorization.data.dataSource.AccountDataSourceImpl
import com.eltedor.domashniy.feature.authorization.data.dataSource.AuthorizationDataSourceImpl
import com.eltedor.domashniy.feature.authorization.data.dataSource.PasswordDataSourceImpl
import com.eltedor.domashniy.feature.authorization.data.dataSource.RegistrationDataSourceImpl
import com.eltedor.domashniy.feature.authorization.domain.dataSource.AccountDataSource
import com.eltedor.domashniy.feature.authorization.domain.dataSource.AuthorizationDataSource
import com.eltedor.domashniy.feature.authorization.domain.dataSource.PasswordDataSource
import com.eltedor.domashniy.feature.authorization.domain.dataSource.RegistrationDataSource
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Module for DataSources
 */
val dataSourceModule = module {
    // singleOf resolves each constructor parameter from the Koin graph when the singleton is first
    // requested, so those dependencies must be declared in a module loaded alongside this one.
    singleOf(::AccountDataSourceImpl) bind AccountDataSource::class
    singleOf(::AuthorizationDataSourceImpl) bind AuthorizationDataSource::class
    singleOf(::PasswordDataSourceImpl) bind PasswordDataSource::class
    singleOf(::RegistrationDataSourceImpl) bind RegistrationDataSource::class
}
