/*
 * Koin module for the TV program feature that registers the API, data source, repository,
 * interactor and view model, with Koin resolving each one's constructor arguments.
 */
package com.eltedor.domashniy.tv_program.di

import com.eltedor.domashniy.tv_program.data.api.TvApi
import com.eltedor.domashniy.tv_program.data.datasource.TvDataSource
import com.eltedor.domashniy.tv_program.data.repository.TvRepositoryImpl
import com.eltedor.domashniy.tv_program.domain.interactors.TvInteractor
import com.eltedor.domashniy.tv_program.domain.interactors.TvInteractorImpl
import com.eltedor.domashniy.tv_program.domain.repository.TvRepository
import com.eltedor.domashniy.tv_program.presentation.TvProgramScreenViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.core.module.dsl.viewModelOf
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.create

val tvModule = module {

    single {
        // Resolution fails unless a Retrofit is registered under the qualifier BaseRetrofit.
        get<Retrofit>(named("BaseRetrofit")).create<TvApi>()
    }

    singleOf(::TvDataSource) bind TvDataSource::class

    // Registered as a factory, so each injection gets a new repository with an empty day cache.
    factoryOf(::TvRepositoryImpl) bind TvRepository::class

    factoryOf(::TvInteractorImpl) bind TvInteractor::class

    viewModelOf(::TvProgramScreenViewModel)
}
