/*
 * Declares the Kodein module that wires the SDK together: each binding states how one type is
 * built and how long the built object lives. Most bindings are singletons, built on first
 * retrieval and then shared by every consumer in the same container. Providers, factories and one
 * multiton instead build a fresh object per retrieval or per argument. Many network data sources
 * take StoriesNetwork, repositories take data sources, interactors take repositories, and view
 * models take interactors, repositories and caller-supplied settings. Dependencies are matched by
 * type through instance(), and tags tell apart bindings of the same type, such as the
 * cryptographers and the advert provider.
 */
package com.ctc.media.sdk

import android.content.ContentResolver
import android.content.Context
import android.media.AudioManager

import androidx.media3.exoplayer.ExoPlayer

import com.ctc.media.horus.network.NetworkLayerV2
import com.ctc.media.sdk.appsettings.AppSettingsProvider
import com.ctc.media.sdk.appsettings.AppSubtitleSettingsProvider
import com.ctc.media.sdk.appsettings.DeviceInfoProvider
import com.ctc.media.sdk.auth.repository.AuthRepository
import com.ctc.media.sdk.auth.repository.NetworkAuthRepository
import com.ctc.media.sdk.favorites.FavoriteProjectsScreenViewModel
import com.ctc.media.sdk.favorites.datasources.FavoritesDataSource
import com.ctc.media.sdk.favorites.datasources.NetworkFavoritesDataSource
import com.ctc.media.sdk.feature.purcahse.PurchaseFeature
import com.ctc.media.sdk.feature.purcahse.PurchaseProductLogic
import com.ctc.media.sdk.feature.purcahse.PurchaseViewModel
import com.ctc.media.sdk.feature.purcahse.SubscribeMapper
import com.ctc.media.sdk.feature.purcahse.datasources.GetTariffsDataSource
import com.ctc.media.sdk.feature.purcahse.datasources.ProductPurchaseMapDataSource
import com.ctc.media.sdk.feature.purcahse.datasources.SubscribeDataSource
import com.ctc.media.sdk.feature.purcahse.datasources.SubscribeServiceImpl
import com.ctc.media.sdk.feature.purcahse.repositories.SubscribeRepository
import com.ctc.media.sdk.feature.purcahse.repositories.SubscribeRepositoryImpl
import com.ctc.media.sdk.feature.purcahse.repositories.TopUpBalanceRepository
import com.ctc.media.sdk.feature.purcahse.repositories.TopUpBalanceRepositoryImpl
import com.ctc.media.sdk.feature.purcahse.usecases.GetTariffsUseCase
import com.ctc.media.sdk.feature.purcahse.usecases.PurchaseProductWebUseCase
import com.ctc.media.sdk.feed.FeedInteractor
import com.ctc.media.sdk.feed.FeedInteractorImpl
import com.ctc.media.sdk.feed.FeedMapper
import com.ctc.media.sdk.feed.FeedViewModel
import com.ctc.media.sdk.feed.datasources.FeedDataSource
import com.ctc.media.sdk.feed.datasources.FeedDataSourceImpl
import com.ctc.media.sdk.feed.feature.FeedFeature
import com.ctc.media.sdk.feed.feature.FeedFeatureSettings
import com.ctc.media.sdk.feed.repositories.FeedRepository
import com.ctc.media.sdk.feed.repositories.FeedRepositoryImpl
import com.ctc.media.sdk.horus.HorusNetworkLayerImpl
import com.ctc.media.sdk.image.loader.ImageLoaderProvider
import com.ctc.media.sdk.image.loader.ImageLoaderProviderImpl
import com.ctc.media.sdk.languages.LanguageScreenViewModel
import com.ctc.media.sdk.likes.LikeScreenViewModel
import com.ctc.media.sdk.likes.datasources.LikesDataSource
import com.ctc.media.sdk.likes.datasources.NetworkLikesDataSource
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.player.PlayerFactory
import com.ctc.media.sdk.player.provider.VideoTrackProvider
import com.ctc.media.sdk.player.provider.VideoTrackProviderImpl
import com.ctc.media.sdk.player.provider.datasources.NetworkPlayerConfigDataSource
import com.ctc.media.sdk.player.provider.datasources.PlayerConfigDataSource
import com.ctc.media.sdk.player.provider.repositories.PlayerConfigRepository
import com.ctc.media.sdk.player.provider.repositories.PlayerConfigRepositoryImpl
import com.ctc.media.sdk.player.provider.repositories.TrackRateRepositoryImpl
import com.ctc.media.sdk.player.provider.repositories.TrackRatesRepository
import com.ctc.media.sdk.player.volume.PlayerMuteController
import com.ctc.media.sdk.projects.AutoOpenProjectsInteractor
import com.ctc.media.sdk.projects.AutoOpenProjectsInteractorImpl
import com.ctc.media.sdk.projects.ProjectInteractor
import com.ctc.media.sdk.projects.ProjectInteractorImpl
import com.ctc.media.sdk.projects.ProjectViewModel
import com.ctc.media.sdk.projects.datasources.AdvertDataSource
import com.ctc.media.sdk.projects.datasources.AdvertDataSourceIml
import com.ctc.media.sdk.projects.datasources.ContainerTilesDataSource
import com.ctc.media.sdk.projects.datasources.ContainersDataSource
import com.ctc.media.sdk.projects.datasources.NetworkTrackRatesDataSource
import com.ctc.media.sdk.projects.datasources.NetworkUserAccountDataSource
import com.ctc.media.sdk.projects.datasources.ProjectDataSource
import com.ctc.media.sdk.projects.datasources.ProjectDataSourceImpl
import com.ctc.media.sdk.projects.datasources.SeasonDataSource
import com.ctc.media.sdk.projects.datasources.SeasonDataSourceImpl
import com.ctc.media.sdk.projects.datasources.TrackDataSource
import com.ctc.media.sdk.projects.datasources.TrackDataSourceImpl
import com.ctc.media.sdk.projects.datasources.TrackRateDataSource
import com.ctc.media.sdk.projects.datasources.UserAccountDataSource
import com.ctc.media.sdk.projects.feature.ProjectFeatureScope
import com.ctc.media.sdk.projects.mappers.ContainerMapper
import com.ctc.media.sdk.projects.mappers.ContainerTileMapper
import com.ctc.media.sdk.projects.repositories.AdvertRepositoryImpl
import com.ctc.media.sdk.projects.repositories.AdvertisementRepository
import com.ctc.media.sdk.projects.repositories.ContainersRepository
import com.ctc.media.sdk.projects.repositories.ContainersRepositoryImpl
import com.ctc.media.sdk.projects.repositories.FavoritesRepository
import com.ctc.media.sdk.projects.repositories.FavoritesRepositoryImpl
import com.ctc.media.sdk.projects.repositories.FirstPaidTrackWatchRepository
import com.ctc.media.sdk.projects.repositories.FirstPaidTrackWatchRepositoryImpl
import com.ctc.media.sdk.projects.repositories.LikesRepository
import com.ctc.media.sdk.projects.repositories.LikesRepositoryImpl
import com.ctc.media.sdk.projects.repositories.ProjectRepositoryImpl
import com.ctc.media.sdk.projects.repositories.ProjectsRepository
import com.ctc.media.sdk.projects.repositories.SeasonRepositoryImpl
import com.ctc.media.sdk.projects.repositories.SeasonsRepository
import com.ctc.media.sdk.projects.repositories.TrackRepositoryImpl
import com.ctc.media.sdk.projects.repositories.TracksRepository
import com.ctc.media.sdk.projects.repositories.UserAccountRepository
import com.ctc.media.sdk.projects.repositories.UserAccountsRepositoryImpl
import com.ctc.media.sdk.purchase.AdvertInteractor
import com.ctc.media.sdk.purchase.AdvertInteractorImpl
import com.ctc.media.sdk.purchase.PurchaseInteractor
import com.ctc.media.sdk.purchase.PurchaseInteractorImpl
import com.ctc.media.sdk.purchase.UserAccountPurchasedTrackRepository
import com.ctc.media.sdk.purchase.UserAccountPurchasedTrackRepositoryImpl
import com.ctc.media.sdk.recommendation.RecommendationViewModel
import com.ctc.media.sdk.recommendation.datasource.RecommendationsDataSource
import com.ctc.media.sdk.recommendation.datasource.RecommendationsDataSourceImpl
import com.ctc.media.sdk.recommendation.feature.RecommendationFeatureSettings
import com.ctc.media.sdk.recommendation.repository.RecommendationsRepository
import com.ctc.media.sdk.recommendation.repository.RecommendationsRepositoryImpl
import com.ctc.media.sdk.recommendation.usecase.GetRecommendationsUseCase
import com.ctc.media.sdk.search.SearchDataSource
import com.ctc.media.sdk.search.SearchDataSourceImpl
import com.ctc.media.sdk.services.AndroidConnectivityRepository
import com.ctc.media.sdk.services.ConnectivityRepository
import com.ctc.media.sdk.services.DeviceIdProvider
import com.ctc.media.sdk.services.horus.HorusEventNumerator
import com.ctc.media.sdk.services.horus.HorusService
import com.ctc.media.sdk.services.horus.scopes.ExoplayerHorusScope
import com.ctc.media.sdk.session.SessionService
import com.ctc.media.sdk.subscription.datasource.NetworkSubscriptionDataSource
import com.ctc.media.sdk.subscription.datasource.SubscriptionDataSource
import com.ctc.media.sdk.subscription.repository.CacheableSubscriptionRepository
import com.ctc.media.sdk.subscription.repository.SubscriptionRepository
import com.ctc.media.sdk.subtitles.SubtitlesViewModel
import com.ctc.media.sdk.subtitles.repositories.SdkSubtitleLanguageRepository
import com.ctc.media.sdk.subtitles.repositories.SubtitleLanguageRepository
import com.ctc.media.sdk.utils.crypto.Base64Cryptographer
import com.ctc.media.sdk.utils.crypto.CompositeCryptographer
import com.ctc.media.sdk.utils.crypto.Cryptographer
import com.ctc.media.sdk.utils.crypto.XorCryptographer
import com.ctc.media.sdk.utils.preferences.DataStorePreference
import com.ctc.media.sdk.utils.preferences.DataStorePreferenceImpl
import com.ctc.media.sdk.viewinghistory.ViewingHistoryViewModel
import com.ctc.media.sdk.viewinghistory.datasources.ViewingHistoryDataSource
import com.ctc.media.sdk.viewinghistory.datasources.ViewingHistoryDataSourceImpl
import com.ctc.media.sdk.viewinghistory.models.ViewingHistoryMapper
import com.ctc.media.sdk.viewinghistory.repository.UserViewingHistoryRepository
import com.ctc.media.sdk.viewinghistory.repository.UserViewingHistoryRepositoryImpl

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindSingleton
import org.kodein.di.factory
import org.kodein.di.instance
import org.kodein.di.multiton
import org.kodein.di.on
import org.kodein.di.provider
import org.kodein.di.scoped
import org.kodein.di.singleton

import ru.lorveren.player_sdk.core.MediaPlayer
import ru.lorveren.player_sdk.core.MediaPlayerImpl

/**
 * Exposes the module as one internal value; internal limits its visibility to this Kotlin module.
 */
internal object Services {
    /**
     * The name identifies the module when a DI container imports it. Nothing is built while the
     * module is declared, since each block is only a recipe. A binding whose dependency has no
     * matching binding therefore fails when it is first retrieved, not when the module is created.
     */
    val module = DI.Module(name = "SDK_Services") {

        // One DataStorePreference exists per container. HorusEventNumerator and
        // FirstPaidTrackWatchRepositoryImpl request it explicitly by this type, so both read and
        // write through the same instance.
        bind<DataStorePreference> { singleton { DataStorePreferenceImpl(instance()) } }

        // A provider keeps no reference and builds a new MediaPlayerImpl on every retrieval. Two
        // consumers never share a player, and each owns the one it received.
        bind<MediaPlayer> { provider { MediaPlayerImpl(instance()) } }

        // instance() takes its wanted type from each named constructor parameter. Whatever
        // singleton is bound for that type is passed in, and it is the same object any other
        // consumer of that type receives.
        bind<ProjectInteractor> { singleton {
            ProjectInteractorImpl(
                projectsRepository = instance(),
                seasonsRepository = instance(),
                tracksRepository = instance(),
                likesRepository = instance(),
                favoritesRepository = instance(),
                appSettingsProvider = instance(),
                userViewingHistoryRepository = instance(),
                subscriptionRepository = instance()
            )
        } }
        // The repository receives only its data source. This repository-over-data-source layering,
        // ending at StoriesNetwork, is repeated by most feature bindings below.
        bind<ProjectsRepository> { singleton {
            ProjectRepositoryImpl(dataSource = instance())
        } }
        bind<ProjectDataSource> { singleton {
            ProjectDataSourceImpl(
                storiesNetwork = instance()
            )
        } }
        // ViewingHistoryMapper is passed directly as a value rather than resolved through
        // instance(), so the container cannot supply a different mapper.
        bind<UserViewingHistoryRepository> { singleton {
            UserViewingHistoryRepositoryImpl(
                dataSource = instance(),
                mapper = ViewingHistoryMapper
            )
        } }
        bind<ViewingHistoryDataSource> { singleton {
            ViewingHistoryDataSourceImpl(
                storiesNetwork = instance()
            )
        } }
        bind<SeasonsRepository> { singleton {
            SeasonRepositoryImpl(dataSource = instance())
        } }
        // The single positional instance() resolves to the type of SeasonDataSourceImpl's only
        // constructor parameter.
        bind<SeasonDataSource> { singleton { SeasonDataSourceImpl(instance()) } }
        bind<TracksRepository> { singleton {
            TrackRepositoryImpl(dataSource = instance())
        } }
        bind<TrackDataSource> { singleton {
            TrackDataSourceImpl(
                storiesNetwork = instance()
            )
        } }
        bind<LikesRepository> { singleton {
            LikesRepositoryImpl(dataSource = instance())
        } }
        bind<LikesDataSource> { singleton { NetworkLikesDataSource(instance()) } }
        bind<FavoritesRepository> { singleton {
            FavoritesRepositoryImpl(dataSource = instance())
        } }
        bind<FavoritesDataSource> { singleton {
            NetworkFavoritesDataSource(instance())
        } }

        // All seven dependencies are container singletons. Any state they keep, such as in the
        // subscription or advert repositories, is the same state other consumers of those types
        // see.
        bind<PurchaseInteractor> { singleton {
            PurchaseInteractorImpl(
                userAccountPurchasedTrackRepository = instance(),
                autoOpenProjectsInteractor = instance(),
                userAccountRepository = instance(),
                trackRateRepository = instance(),
                advertisementRepository = instance(),
                appSettingsProvider = instance(),
                subscriptionRepository = instance()
            )
        } }
        bind<UserAccountPurchasedTrackRepository> { singleton {
            UserAccountPurchasedTrackRepositoryImpl(dataSource = instance())
        } }
        bind<UserAccountDataSource> { singleton {
            NetworkUserAccountDataSource(
                storiesNetwork = instance()
            )
        } }
        // Combines the preference store with the projects repository. Both are singletons, so this
        // interactor reads the same stored values as other users of that preference.
        bind<AutoOpenProjectsInteractor> { singleton {
            AutoOpenProjectsInteractorImpl(
                preference = instance(),
                projectsRepository = instance()
            )
        } }
        bind<UserAccountRepository> { singleton {
            UserAccountsRepositoryImpl(dataSource = instance())
        } }
        bind<TrackRatesRepository> { singleton {
            TrackRateRepositoryImpl(dataSource = instance())
        } }
        bind<TrackRateDataSource> { singleton {
            NetworkTrackRatesDataSource(storiesNetwork = instance())
        } }
        // All four dependencies are resolved untagged by parameter type, unlike the advert
        // provider of the data source below.
        bind<AdvertisementRepository> { singleton {
            AdvertRepositoryImpl(
                advertService = instance(),
                tokenStorage = instance(),
                appSettingsRepository = instance(),
                deviceInfoProvider = instance()
            )
        } }
        // advertProvider is looked up by the "advertProvider" tag; an untagged binding of the same
        // type does not satisfy it.
        bind<AdvertDataSource> { singleton {
            // network resolves untagged by type, but advertProvider resolves only through the tag.
            // If no binding carries that tag, retrieving AdvertDataSource fails at that point.
            AdvertDataSourceIml(
                network = instance(),
                advertProvider = instance(tag = "advertProvider")
            )
        } }

        // Context is requested by an explicit type argument. The same Context binding also reaches
        // HorusService, ExoPlayer.Builder, DeviceIdProvider and ExoplayerHorusScope.
        bind<ConnectivityRepository> { singleton {
            AndroidConnectivityRepository(
                context = instance<Context>()
            )
        } }
        // One numerator per container. Every ExoplayerHorusScope built by the factory below
        // receives this same instance.
        bind<HorusEventNumerator> { singleton {
            HorusEventNumerator(instance<DataStorePreference>())
        } }
        // Bound as NetworkLayerV2 and built over the StoriesNetwork binding, so HorusService can
        // request it by the interface type.
        bind<NetworkLayerV2> { singleton {
            HorusNetworkLayerImpl(instance<StoriesNetwork>())
        } }
        // A concrete class bound as itself. Both arguments use explicit type arguments, so they do
        // not depend on HorusService's parameter types being inferred.
        bind<HorusService> { singleton {
            HorusService(instance<Context>(), instance<NetworkLayerV2>())
        } }

        bind<PlayerConfigDataSource> { singleton {
            NetworkPlayerConfigDataSource(
                storiesNetwork = instance()
            )
        } }
        // The config chain runs from NetworkPlayerConfigDataSource over StoriesNetwork to
        // PlayerConfigRepositoryImpl. Consumers asking for PlayerConfigRepository, such as
        // VideoTrackProviderImpl, share this one repository.
        bind<PlayerConfigRepository> { singleton {
            PlayerConfigRepositoryImpl(dataSource = instance())
        } }


        bind<VideoTrackProvider> { singleton {
            VideoTrackProviderImpl(
                playerConfigRepository = instance()
            )
        } }

        // Built from the app-level subtitle settings provider and the stored preference. As a
        // singleton, it is the one instance every consumer asking for SubtitleLanguageRepository
        // receives.
        bind<SubtitleLanguageRepository> { singleton {
            SdkSubtitleLanguageRepository(appSubtitleSettingsProvider = instance(), dataStorePreference = instance())
        } }
        // Both dependencies are resolved by type. The trailing comma after the last named argument
        // is valid Kotlin and has no effect.
        bind<AuthRepository> { singleton {
            NetworkAuthRepository(
                storiesNetwork = instance(),
                environmentManager = instance(),
            )
        } }
        // ContentResolver and AudioManager are resolved through bindings scoped to the Android context
        bindSingleton {
            // bindSingleton infers the bound type from the lambda, so DeviceIdProvider is bound as
            // its own class. The ContentResolver lookup runs once, when this singleton is first
            // built.
            DeviceIdProvider(on(instance<Context>()).instance<ContentResolver>())
        }
        // A factory builds a new ExoplayerHorusScope each time it is called with an ExoPlayer. The
        // caller supplies and keeps owning the player. The numerator, connectivity repository and
        // device id provider are container singletons, so all scopes share them. The AudioManager
        // lookup runs again on every call.
        bind<ExoplayerHorusScope> { factory { player: ExoPlayer ->
            ExoplayerHorusScope(
                exoPlayer = player,
                context = instance(),
                audioManager = on(instance<Context>()).instance<AudioManager>(),
                horusEventNumerator = instance(),
                connectivityRepository = instance(),
                deviceIdProvider = instance()
            )
        } }
        // A singleton. ProjectViewModel below receives a reference to its create method rather
        // than the factory object itself.
        bind<PlayerFactory> { singleton {
            PlayerFactory(instance())
        } }
        // Each retrieval builds a new ExoPlayer with default builder settings from the Context
        // binding. The container keeps no reference, so whoever receives the player is responsible
        // for releasing it.
        bind<ExoPlayer> { provider { ExoPlayer.Builder(instance<Context>()).build() } }
        // Requests the DataStorePreference singleton explicitly by type, so it shares storage with
        // HorusEventNumerator.
        bind<FirstPaidTrackWatchRepository> { singleton {
            FirstPaidTrackWatchRepositoryImpl(instance<DataStorePreference>())
        } }
        // One controller per container. Any mute state it holds is common to everyone who receives
        // it, including each FeedViewModel the multiton creates.
        bind<PlayerMuteController> { singleton { PlayerMuteController(instance()) } }

        bind<FeedDataSource> { singleton {
            FeedDataSourceImpl(storiesNetwork = instance())
        } }
        bind<FeedRepository> { singleton {
            // FeedMapper() is constructed inside the singleton block. Exactly one mapper exists,
            // it is owned by this repository, and it cannot be retrieved from the container.
            FeedRepositoryImpl(mapper = FeedMapper(), dataSource = instance())
        } }
        // Combines the feed repository with the projects, player config, likes and favorites
        // bindings and a preference. All of them are singletons shared with the project and
        // purchase bindings above.
        bind<FeedInteractor> { singleton {
            FeedInteractorImpl(
                feedRepository = instance(),
                projectsRepository = instance(),
                playerConfigRepository = instance(),
                preference = instance(),
                likesRepository = instance(),
                favoritesRepository = instance(),
            )
        } }

        // Receives the DI container itself instead of resolved dependencies. What it needs is
        // looked up when it asks, not when FeedFeature is built.
        bind<FeedFeature> { singleton {
            FeedFeature(di)
        } }

        // A multiton caches one FeedViewModel per argument, compared with equals. A lambda
        // compares by identity, so passing the same lambda object twice returns the first view
        // model. Passing a new lambda each time builds a new view model each time, and each one
        // stays in the cache.
        bind<FeedViewModel> { multiton { settings: () -> FeedFeatureSettings? ->
            FeedViewModel(
                player = instance(),
                feedInteractor = instance(),
                subtitleLanguageRepository = instance(),
                settings = settings,
                horusService = instance(),
                playerMuteController = instance(),
                di = di,
            )
        } }
        bind<ImageLoaderProvider> { singleton {
            ImageLoaderProviderImpl(instance())
        } }



        // A network data source over StoriesNetwork, consumed only by the subscription repository
        // below.
        bind<SubscriptionDataSource> { singleton {
            NetworkSubscriptionDataSource(
                storiesNetwork = instance()
            )
        } }
        // The data source is combined with the session service. As a singleton, this repository is
        // the one ProjectInteractorImpl and PurchaseInteractorImpl receive for their
        // subscriptionRepository parameters.
        bind<SubscriptionRepository> { singleton {
            CacheableSubscriptionRepository(
                dataSource = instance(),
                sessionService = instance()
            )
        } }

        // Unlike FeedViewModel, this is a plain factory. Every call builds a new
        // PurchaseViewModel, even for the same settings lambda, and the container keeps no
        // reference to it.
        bind<PurchaseViewModel> { factory { settings: () -> PurchaseScreenSettings? ->
            PurchaseViewModel(
                purchaseInteractor = instance(),
                advertInteractor = instance(),
                getTariffsUseCase = instance(),
                subscribeRepository = instance(),
                settings = settings
            )
        } }



        bind<AdvertInteractor> { singleton {
            AdvertInteractorImpl(
                advertisementRepository = instance()
            )
        } }
        // Bound as itself. It pulls the tariff and web purchase use cases, the session service and
        // the environment manager, all of which are singletons.
        bind<PurchaseProductLogic> { singleton {
            PurchaseProductLogic(
                getTariffsUseCase = instance(),
                purchaseProductWebUseCase = instance(),
                appSettingsProvider = instance(),
                sessionService = instance(),
                environmentManager = instance()
            )
        } }
        bind<GetTariffsUseCase> { singleton { GetTariffsUseCase(instance()) } }
        bind<PurchaseProductWebUseCase> { singleton {
            PurchaseProductWebUseCase(instance())
        } }
        // Takes the tariffs and product purchase map data sources directly rather than through
        // GetTariffsUseCase. It therefore shares those data source instances with any other
        // consumer of them.
        bind<TopUpBalanceRepository> { singleton {
            TopUpBalanceRepositoryImpl(
                getTariffsDataSource = instance(),
                productPurchaseMapDataSource = instance()
            )
        } }
        bind<GetTariffsDataSource> { singleton { GetTariffsDataSource(instance()) } }
        bind<ProductPurchaseMapDataSource> { singleton {
            ProductPurchaseMapDataSource(instance())
        } }

        // SubscribeServiceImpl is the implementation served for the SubscribeDataSource interface.
        bind<SubscribeDataSource> { singleton { SubscribeServiceImpl(instance()) } }
        bind<SubscribeRepository> { singleton {
            // SubscribeMapper is passed as a value, like ViewingHistoryMapper, rather than
            // resolved from the container.
            SubscribeRepositoryImpl(
                dataSource = instance(),
                mapper = SubscribeMapper
            )
        } }

        // The two mappers are bound so ContainersRepositoryImpl can receive them by type. Each is
        // built once per container.
        bind<ContainerMapper> { singleton { ContainerMapper() } }
        bind<ContainerTileMapper> { singleton { ContainerTileMapper() } }
        bind<ContainersDataSource> { singleton { ContainersDataSource(instance()) } }
        // Requests a parameter named httpClient, while most data sources in this module take
        // storiesNetwork.
        bind<ContainerTilesDataSource> { singleton {
            ContainerTilesDataSource(
                httpClient = instance()
            )
        } }
        // Combines both container data sources with both mappers. All four named arguments resolve
        // to the singletons declared just above.
        bind<ContainersRepository> { singleton {
            ContainersRepositoryImpl(
                containerDataSource = instance(),
                containerTilesDataSource = instance(),
                containerMapper = instance(),
                containerTileMapper = instance(),
            )
        } }


        bind<RecommendationsDataSource> { singleton {
            RecommendationsDataSourceImpl(
                storiesNetwork = instance()
            )
        } }
        bind<RecommendationsRepository> { singleton {
            RecommendationsRepositoryImpl(
                dataSource = instance()
            )
        } }
        // The use case wraps the recommendations repository, which in turn wraps the data source
        // over StoriesNetwork.
        bind<GetRecommendationsUseCase> { singleton {
            GetRecommendationsUseCase(
                recommendationsRepository = instance()
            )
        } }
        // RecommendationViewModel receives only a plain settings object. It gets neither the use
        // case above nor the lambda that other screen view models take. Each call builds a new
        // instance.
        bind<RecommendationViewModel> { factory { settings: RecommendationFeatureSettings ->
            RecommendationViewModel(
                featureSettings = settings,
            )
        } }
        // Screen view models receive settings as a lambda returning nullable settings. The value
        // is read whenever the view model invokes it, not fixed at creation, and each call builds
        // a new instance.
        bind<FavoriteProjectsScreenViewModel> { factory { settings: () -> FavoritesScreenSettings? ->
            FavoriteProjectsScreenViewModel(
                favoritesRepository = instance(),
                settings = settings,
            )
        } }
        // Built from the settings lambda, the likes repository and the projects repository, so its
        // data comes from the same singletons the interactors use.
        bind<LikeScreenViewModel> { factory { settings: () -> LikesSettings? ->
            LikeScreenViewModel(
                settings = settings,
                likesRepository = instance(),
                projectRepository = instance(),
            )
        } }

        bind<ViewingHistoryViewModel> { factory { settings: () -> ViewingHistorySettings? ->
            ViewingHistoryViewModel(
                settings = settings,
                viewingHistoryRepository = instance(),
            )
        } }

        bind<SubtitlesViewModel> { factory { settings: () -> SubtitlesSettings? ->
            SubtitlesViewModel(
                subtitleRepository = instance(),
                settings = settings,
            )
        } }

        // Three Cryptographer bindings can coexist only because each has its own tag. Kodein
        // rejects a second binding for the same type and tag, and an untagged request for
        // Cryptographer matches none of them.
        bind<Cryptographer>(tag = "XOR") with singleton { XorCryptographer(environmentManager = instance()) }
        // Base64Cryptographer is an object, so this singleton just returns that object.
        bind<Cryptographer>(tag = "BASE64") with singleton { Base64Cryptographer }
        // The composite holds the XOR and BASE64 instances in that list order, resolved when the
        // composite is first built. Its XOR member is the same instance that the XOR tag returns.
        bind<Cryptographer>(tag = "COMPOSITE") with singleton {
            CompositeCryptographer(
                listOf<Cryptographer>(
                    instance(tag = "XOR"),
                    instance(tag = "BASE64")
                )
            )
        }

        // Receives only its settings lambda and no other container dependencies. Each call builds
        // a new instance.
        bind<LanguageScreenViewModel> { factory { settings: () -> LanguageSelectorSettings? ->
            LanguageScreenViewModel(
                settings = settings,
            )
        } }

        // Receives the container itself, like FeedFeature, so its lookups happen when it asks for
        // them.
        bind<PurchaseFeature> { singleton { PurchaseFeature(di) } }
        bind<SearchDataSource> { singleton { SearchDataSourceImpl(instance()) } }

        // One view model per project feature, built from the given params
        bind {
            // Declared inside ProjectFeatureScope, so it is retrieved through a context of that
            // scope, and each call builds a ProjectViewModel from the given params. The arguments
            // are positional, so each instance() takes the type of the constructor parameter at
            // that position. The create reference is bound to the PlayerFactory singleton when the
            // view model is built.
            scoped(ProjectFeatureScope).factory { params: ProjectViewModel.ViewModelParams ->
                ProjectViewModel(
                    params,
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance<PlayerFactory>()::create,
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    di
                )
            }
        }
    }


}
