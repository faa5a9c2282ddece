/*
 * Registers the app's screen and player ViewModels with the Koin container so that screens can
 * obtain them by type. Each ViewModel has a factory definition, so every request builds a fresh
 * instance. Its constructor arguments are looked up in the container at that moment, each by an
 * explicit type. Five of the ViewModels take an AppRoute subtype as their first argument, which
 * ties them to a navigation destination. Nothing here runs until the module is loaded into a
 * started Koin application, and a missing definition only shows up as a failure when the ViewModel
 * is requested.
 */
@file:JvmName("ViewModelModuleKt")

package com.eltedor.domashniy.di.viewModel

import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.data.common.advert.AdvertisingIdApi
import com.eltedor.domashniy.data.dataSourceImpl.TrackByHubIdDataSource
import com.eltedor.domashniy.data.repository.project.ProjectRepository
import com.eltedor.domashniy.domain.interactors.catalog.CatalogInteractor
import com.eltedor.domashniy.domain.interactors.coin.CoinInteractor
import com.eltedor.domashniy.domain.interactors.config.ConfigInteractor
import com.eltedor.domashniy.domain.interactors.player.PlayerInteractor
import com.eltedor.domashniy.domain.interactors.project.ProjectInteractor
import com.eltedor.domashniy.domain.interactors.search.SearchInteractor
import com.eltedor.domashniy.domain.postauth.PostAuthActionProcessor
import com.eltedor.domashniy.domain.usecase.DeleteProjectFromNotificationUseCase
import com.eltedor.domashniy.domain.usecase.GetAvailabilityReminderProjectsUseCase
import com.eltedor.domashniy.domain.usecase.GetDetailDigestUseCase
import com.eltedor.domashniy.domain.usecase.GetDigestUseCase
import com.eltedor.domashniy.domain.usecase.widgets.LoadWidgetsForScreenUseCase
import com.eltedor.domashniy.domain.usecase.widgets.LoadStoryContentUseCase
import com.eltedor.domashniy.domain.usecase.widgets.MarkStoryViewedUseCase
import com.eltedor.domashniy.domain.usecase.LoadProjectFavoriteStateUseCase
import com.eltedor.domashniy.appreview.controller.AppReviewDialogController
import com.eltedor.domashniy.appreview.usecases.FirstViewWatchedUseCase
import com.eltedor.domashniy.appreview.usecases.MarkFirstSessionUseCase
import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.domashniy_data_storage.OnboardingDateStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.feature.authorization.domain.UserStateData
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.presentation.activities.MainActivityViewModel
import com.eltedor.domashniy.presentation.screens.RootScreenViewModel
import com.eltedor.domashniy.presentation.screens.catalog.CatalogViewModel
import com.eltedor.domashniy.presentation.screens.digests.DigestsViewModel
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.DigestDetailViewModel
import com.eltedor.domashniy.presentation.screens.home.HomePageViewModel
import com.eltedor.domashniy.presentation.screens.newVideos.NewVideosScreenViewModel
import com.eltedor.domashniy.presentation.screens.project.ProjectScreenViewModel
import com.eltedor.domashniy.presentation.screens.search.SearchViewModel
import com.eltedor.domashniy.presentation.screens.splash.SplashScreenViewModel
import com.eltedor.domashniy.presentation.screens.story.StoryScreenViewModel
import com.eltedor.domashniy.presentation.screens.webView.WebViewViewModel
import com.eltedor.domashniy.presentation.view.player.PlayerViewModel
import com.eltedor.domashniy.stories.sdk.SdkIntegrationHelper
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.MindboxEventTracker
import com.eltedor.domashniy_analytics.dorrara.DorraRaService
import org.koin.dsl.module
import ru.lorveren.domashniy.profile.domain.usecase.contest.ContestUseCase
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteEventBus
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteUseCase
import ru.lorveren.domashniy.profile.domain.usecase.profile.ProfileUseCase
import ru.lorveren.onboarding.GuideOverlayObserver
import ru.lorveren.riddler.presentation.RiddlerClient

/**
 * Creating the module runs this block once and records the definitions; the lambdas passed to
 * factory run later, on each lookup.
 */
val viewModelModule = module {
    // Because this is a factory and not a single, two lookups give two separate
    // RootScreenViewModel objects that share no state through this module.
    factory {
        // Arguments are positional, so the order of these get calls must follow the constructor.
        // Naming the type on each get means a definition for exactly that type has to exist in the
        // container.
        RootScreenViewModel(get<UserStateData>(), get<LocalBeholder>(), get<RiddlerClient>(), get<SdkIntegrationHelper>(), get<AdvertisingIdApi>(), get<UserTokenDataStorage>(), get<MindboxEventTracker>())
    }
    factory {
        SplashScreenViewModel(get<ConfigInteractor>(), get<OnboardingDateStorage>())
    }
    factory {
        // The lifetime of LocalBeholder, AuthorizationService and the other dependencies is set by
        // their own definitions, not by this factory. Only the ViewModel itself is rebuilt each
        // time.
        MainActivityViewModel(get<LocalBeholder>(), get<AuthorizationService>(), get<PostAuthActionProcessor>(), get<AnalyticService>(), get<ContestUseCase>(), get<ProfileUseCase>(), get<GuideOverlayObserver>(), get<MarkFirstSessionUseCase>())
    }
    factory {
        // The route is fetched with get like any other dependency, so an AppRoute.Catalog must be
        // resolvable whenever this ViewModel is built. The same holds for the Project, Digest,
        // DigestDetail and WebView routes below.
        CatalogViewModel(get<AppRoute.Catalog>(), get<CatalogInteractor>(), get<LoadWidgetsForScreenUseCase>(), get<AnalyticService>())
    }
    factory {
        HomePageViewModel(get<AnalyticService>(), get<AuthorizationService>(), get<LoadWidgetsForScreenUseCase>(), get<GuideOverlayObserver>(), get<AppReviewDialogController>(), get<GetAvailabilityReminderProjectsUseCase>(), get<DeleteProjectFromNotificationUseCase>())
    }
    factory {
        // This ViewModel and StoryScreenViewModel are the two that receive both FavoriteUseCase
        // and FavoriteEventBus.
        ProjectScreenViewModel(get<AppRoute.Project>(), get<ProjectInteractor>(), get<AuthorizationService>(), get<AnalyticService>(), get<FavoriteUseCase>(), get<FavoriteEventBus>(), get<MindboxEventTracker>())
    }
    factory {
        SearchViewModel(get<AnalyticService>(), get<SearchInteractor>())
    }
    factory {
        // This is the widest constructor in the module, with eleven dependencies. Adding or
        // removing one means changing both this call and the PlayerViewModel constructor in the
        // same order.
        PlayerViewModel(get<PlayerInteractor>(), get<CoinInteractor>(), get<TrackByHubIdDataSource>(), get<AnalyticService>(), get<AuthorizationService>(), get<LocalBeholder>(), get<ContestUseCase>(), get<ProfileUseCase>(), get<FirstViewWatchedUseCase>(), get<DorraRaService>(), get<MindboxEventTracker>())
    }
    factory {
        DigestsViewModel(get<AppRoute.Digest>(), get<GetDigestUseCase>(), get<AnalyticService>())
    }
    factory {
        DigestDetailViewModel(get<AppRoute.DigestDetail>(), get<GetDetailDigestUseCase>(), get<AnalyticService>())
    }
    factory {
        // This is the only definition here that receives a repository directly rather than an
        // interactor or use case.
        NewVideosScreenViewModel(get<ProjectRepository>())
    }
    factory {
        // Besides its route, this ViewModel needs only the user token storage, which
        // RootScreenViewModel also receives.
        WebViewViewModel(get<AppRoute.WebView>(), get<UserTokenDataStorage>())
    }
    factory {
        // The story screen loads content, marks stories viewed and reads favorite state through
        // three separate use cases before the shared auth, favorite and analytics dependencies.
        StoryScreenViewModel(get<LoadStoryContentUseCase>(), get<MarkStoryViewedUseCase>(), get<LoadProjectFavoriteStateUseCase>(), get<AuthorizationService>(), get<FavoriteUseCase>(), get<FavoriteEventBus>(), get<AnalyticService>())
    }
}
