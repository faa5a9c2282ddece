/*
 * Registers the profile feature's object graph with Koin. Mappers and interactors are factories,
 * use cases and the favorite event bus are singletons, and screen view models go through the
 * ViewModel DSL. For each constructor reference, Koin fills every constructor parameter from
 * definitions in the loaded modules, so a dependency that is missing fails only when its type is
 * first requested. The order of declarations inside the block does not affect resolution.
 */
package ru.lorveren.domashniy.profile.di

import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module
import ru.lorveren.domashniy.profile.data.mappers.AttributesMapper
import ru.lorveren.domashniy.profile.data.mappers.BillingMapper
import ru.lorveren.domashniy.profile.data.mappers.CardMapper
import ru.lorveren.domashniy.profile.data.mappers.NessieMapper
import ru.lorveren.domashniy.profile.data.mappers.PaymentMethodPriceMapper
import ru.lorveren.domashniy.profile.data.mappers.ProfileMapper
import ru.lorveren.domashniy.profile.data.mappers.contest.ContestBalanceAttributeMapper
import ru.lorveren.domashniy.profile.data.mappers.contest.ContestBalanceItemMapper
import ru.lorveren.domashniy.profile.data.mappers.contest.ContestLeaderBoardGoalMapper
import ru.lorveren.domashniy.profile.data.mappers.contest.ContestLeaderBoardMapper
import ru.lorveren.domashniy.profile.data.mappers.contest.ContestLeaderBoardUserItemMapper
import ru.lorveren.domashniy.profile.data.mappers.favorites.FavoritesMapper
import ru.lorveren.domashniy.profile.data.mappers.favorites.FavoritesProjectMapper
import ru.lorveren.domashniy.profile.data.mappers.subscription.SubscriptionAutoRenewMapper
import ru.lorveren.domashniy.profile.domain.interactor.ContestInteractor
import ru.lorveren.domashniy.profile.domain.interactor.ContestInteractorImpl
import ru.lorveren.domashniy.profile.domain.interactor.subscription.SubscriptionInteractor
import ru.lorveren.domashniy.profile.domain.interactor.subscription.impl.SubscriptionInteractorImpl
import ru.lorveren.domashniy.profile.domain.usecase.contest.ContestUseCase
import ru.lorveren.domashniy.profile.domain.usecase.contest.ContestUseCaseImpl
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteEventBus
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteEventBusImpl
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteUseCase
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteUseCaseImpl
import ru.lorveren.domashniy.profile.domain.usecase.favorite.GetFavoritesUseCase
import ru.lorveren.domashniy.profile.domain.usecase.favorite.GetFavoritesUseCaseImpl
import ru.lorveren.domashniy.profile.domain.usecase.profile.ProfileUseCase
import ru.lorveren.domashniy.profile.domain.usecase.profile.ProfileUseCaseImpl
import ru.lorveren.domashniy.profile.presentation.screens.contest.ContestViewModel
import ru.lorveren.domashniy.profile.presentation.screens.editProfile.EditProfileScreenViewModel
import ru.lorveren.domashniy.profile.presentation.screens.favorites.FavoritesScreenViewModel
import ru.lorveren.domashniy.profile.presentation.screens.profile.ProfileViewModel
import ru.lorveren.domashniy.profile.presentation.screens.subscription.detail_info_subscription.DetailInfoSubscriptionViewModel
import ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.ManageSubscriptionScreenViewModel

/**
 * Nothing here can be injected until this module is passed to startKoin or loadKoinModules.
 */
val profileModule = module {
    // MAPPERS
    factoryOf(::ContestLeaderBoardUserItemMapper)
    // factoryOf builds a new mapper on every injection, so no mapper instance is shared between
    // the classes that receive one.
    factoryOf(::ContestLeaderBoardMapper)
    factoryOf(::ContestLeaderBoardGoalMapper)
    factoryOf(::ContestBalanceItemMapper)
    factoryOf(::ContestBalanceAttributeMapper)
    factoryOf(::ProfileMapper)
    factoryOf(::NessieMapper)
    factoryOf(::BillingMapper)
    factoryOf(::AttributesMapper)
    factoryOf(::CardMapper)
    factoryOf(::PaymentMethodPriceMapper)
    factoryOf(::SubscriptionAutoRenewMapper)
    factoryOf(::FavoritesProjectMapper)
    factoryOf(::FavoritesMapper)

    // USE CASES
    singleOf(::ContestUseCaseImpl) bind ContestUseCase::class
    // singleOf keeps one instance per Koin container, and bind makes it resolvable by the
    // interface as well as by the implementation class. A factory mapper injected into one of
    // these singles lives as long as that single does.
    singleOf(::ProfileUseCaseImpl) bind ProfileUseCase::class
    singleOf(::GetFavoritesUseCaseImpl) bind GetFavoritesUseCase::class

    // UPDATE USE CASES
    singleOf(::FavoriteEventBusImpl) bind FavoriteEventBus::class
    // Because the bus is a single, every class that asks for FavoriteEventBus receives the same
    // object, so all its holders work through one shared instance.
    singleOf(::FavoriteUseCaseImpl) bind FavoriteUseCase::class

    // VIEW MODELS
    viewModelOf(::ProfileViewModel)
    // viewModelOf scopes each instance to the ViewModelStoreOwner that requests it, so it survives
    // configuration changes and is cleared with that owner. Separate owners get separate
    // instances.
    viewModelOf(::ContestViewModel)
    viewModelOf(::ManageSubscriptionScreenViewModel)
    viewModelOf(::EditProfileScreenViewModel)
    viewModelOf(::DetailInfoSubscriptionViewModel)
    viewModelOf(::FavoritesScreenViewModel)

    // INTERACTORS
    factoryOf(::ContestInteractorImpl) bind ContestInteractor::class
    // Unlike the single use cases above, each interactor injection creates a new object.
    factoryOf(::SubscriptionInteractorImpl) bind SubscriptionInteractor::class
}
