/*
 * Registers the authorization repository implementation with Koin as one shared singleton
 * instance.
 */
package com.eltedor.domashniy.feature.authorization.di

import com.eltedor.domashniy.feature.authorization.data.repository.AuthorizationRepositoryImpl
import com.eltedor.domashniy.feature.authorization.domain.repository.AuthorizationRepository
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Module for Repository
 */
val repositoryModule = module {
    // Binding to AuthorizationRepository lets consumers inject the interface and receive this same
    // instance.
    singleOf(::AuthorizationRepositoryImpl) bind AuthorizationRepository::class
}
