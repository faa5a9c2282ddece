/*
 * Registers the app's repository implementations with Koin, each under its interface, along with
 * three notification-related use cases under their own classes. Every entry is a factory, so each
 * injection creates a new instance, and Koin supplies constructor arguments from other loaded
 * definitions.
 */
package com.eltedor.domashniy.di.repository

import com.eltedor.domashniy.data.repository.base.BaseRequestsRepository
import com.eltedor.domashniy.data.repository.base.BaseRequestsRepositoryImpl
import com.eltedor.domashniy.data.repository.coin.CoinRepository
import com.eltedor.domashniy.data.repository.coin.CoinRepositoryImpl
import com.eltedor.domashniy.data.repository.collection.DigestRepository
import com.eltedor.domashniy.data.repository.collection.DigestRepositoryImpl
import com.eltedor.domashniy.data.repository.contest.ContestRepository
import com.eltedor.domashniy.data.repository.contest.ContestRepositoryImpl
import com.eltedor.domashniy.data.repository.profile.ProfileRepository
import com.eltedor.domashniy.data.repository.profile.impl.ProfileRepositoryImpl
import com.eltedor.domashniy.data.repository.project.ProjectRepository
import com.eltedor.domashniy.data.repository.project.impl.ProjectRepositoryImpl
import com.eltedor.domashniy.data.repository.search.SearchProjectsRepository
import com.eltedor.domashniy.data.repository.search.SearchProjectsRepositoryImpl
import com.eltedor.domashniy.data.repository.topProjects.TopProjectsRepository
import com.eltedor.domashniy.data.repository.topProjects.TopProjectsRepositoryImpl
import com.eltedor.domashniy.data.repository.user_repo.UserRepository
import com.eltedor.domashniy.data.repository.user_repo.impl.UserRepositoryImpl
import com.eltedor.domashniy.domain.usecase.DeleteProjectFromNotificationUseCase
import com.eltedor.domashniy.domain.usecase.GetAvailabilityReminderProjectsUseCase
import com.eltedor.domashniy.domain.usecase.SendProjectForNotificationUseCase
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Koin fills each constructor parameter by looking up its type, so every dependency these
 * constructors take must be declared in a module that is also loaded, or resolution fails when the
 * type is first injected.
 */
val repositoryModule = module {
    // Bind adds the interface as an extra type, so requesting TopProjectsRepository returns a new
    // TopProjectsRepositoryImpl; without it, only the implementation type would resolve.
    factoryOf(::TopProjectsRepositoryImpl) bind TopProjectsRepository::class
    factoryOf(::SearchProjectsRepositoryImpl) bind SearchProjectsRepository::class
    factoryOf(::BaseRequestsRepositoryImpl) bind BaseRequestsRepository::class
    factoryOf(::DigestRepositoryImpl) bind DigestRepository::class
    factoryOf(::ProjectRepositoryImpl) bind ProjectRepository::class
    // These use cases have no interface binding, so consumers must ask for the concrete class.
    factoryOf(::SendProjectForNotificationUseCase)
    factoryOf(::DeleteProjectFromNotificationUseCase)
    factoryOf(::GetAvailabilityReminderProjectsUseCase)
    factoryOf(::UserRepositoryImpl) bind UserRepository::class
    factoryOf(::CoinRepositoryImpl) bind CoinRepository::class
    factoryOf(::ContestRepositoryImpl) bind ContestRepository::class
    // Since every entry is a factory, no two consumers share an instance, and any in-memory state
    // kept by a repository lasts only as long as its consumer.
    factoryOf(::ProfileRepositoryImpl) bind ProfileRepository::class
}
