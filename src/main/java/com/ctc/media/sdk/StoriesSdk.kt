/*
 * Builds the SDK's dependency container and wires authentication into every network request. The
 * constructor creates the environment, token storage, network client and auth repository directly.
 * A lazily built Kodein container shares the same environment and network client with everything
 * resolved from it. The init block forces two settings repositories to resolve, then installs
 * middleware that turns 401 responses into AuthRequired, runs one shared re-authorization through
 * userAuthenticationCallback and holds new requests until it finishes. The init methods set
 * isPending before authenticating and clear it only on success.
 */
package com.ctc.media.sdk

import android.content.ContentResolver
import android.content.Context
import android.media.AudioManager
import com.ctc.media.sdk.appsettings.AppSettingsProvider
import com.ctc.media.sdk.appsettings.AppSubtitleSettingsProvider
import com.ctc.media.sdk.appsettings.DeviceInfoProvider
import com.ctc.media.sdk.appsettings.DeviceInfoResolver
import com.ctc.media.sdk.appsettings.PixusAppSettingsProvider
import com.ctc.media.sdk.auth.IAuthService
import com.ctc.media.sdk.auth.SdkAuthService
import com.ctc.media.sdk.auth.errors.AuthRequired
import com.ctc.media.sdk.auth.repository.AuthRepository
import com.ctc.media.sdk.auth.repository.NetworkAuthRepository
import com.ctc.media.sdk.feature.allepisodes.EpisodesScreenViewModel
import com.ctc.media.sdk.feature.purcahse.PurchaseProductLogic
import com.ctc.media.sdk.network.ApiClient
import com.ctc.media.sdk.network.SDKApiClient
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.StoriesNetworkClient
import com.ctc.media.sdk.network.getApiError
import com.ctc.media.sdk.player.provider.repositories.PlayerConfigRepository
import com.ctc.media.sdk.player.provider.repositories.TrackRatesRepository
import com.ctc.media.sdk.projects.AutoOpenProjectsInteractor
import com.ctc.media.sdk.projects.repositories.AdvertisementRepository
import com.ctc.media.sdk.projects.repositories.ContainersRepository
import com.ctc.media.sdk.projects.repositories.FavoritesRepository
import com.ctc.media.sdk.projects.repositories.LikesRepository
import com.ctc.media.sdk.projects.repositories.ProjectsRepository
import com.ctc.media.sdk.projects.repositories.SeasonsRepository
import com.ctc.media.sdk.projects.repositories.UserAccountRepository
import com.ctc.media.sdk.purchase.UserAccountPurchasedTrackRepository
import com.ctc.media.sdk.recommendation.repository.RecommendationsRepository
import com.ctc.media.sdk.session.SdkSession
import com.ctc.media.sdk.session.SessionService
import com.ctc.media.sdk.session.SessionServiceImpl
import com.ctc.media.sdk.subscription.repository.SubscriptionRepository
import com.ctc.media.sdk.subtitles.repositories.SubtitleLanguageRepository
import com.ctc.media.sdk.utils.crypto.LinkPathObfuscator
import com.ctc.media.sdk.viewinghistory.repository.UserViewingHistoryRepository
import io.ktor.http.HttpStatusCode
import kotlin.jvm.Volatile
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.KSerializer
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindConstant
import org.kodein.di.factory
import org.kodein.di.instance
import org.kodein.di.singleton
import ru.lorveren.riddler.presentation.RiddlerClient
import ru.lorveren.riddler.presentation.RiddlerContract

/** Marks a re-authorization's coroutines, so the request barrier lets their own requests through. */
private val REAUTHORIZATION = CoroutineName("re-authorization")

/**
 * userAuthenticationCallback receives this instance as SdkInitializer, so it can call one of the
 * init methods below. It runs from chooseSdkEnvironment, from an expiring session and whenever a
 * request is rejected with AuthRequired. A null appSettingsProvider or advertisingIdProvider falls
 * back to the Pixus and default bindings in di. appId is sent as the key in initWithJwtToken.
 */
class StoriesSdk(
    context: Context,
    appSettingsProvider: AppSettingsProvider? = null,
    advertisingIdProvider: AdvertisingIdProvider? = null,
    internal val appId: String? = null,
    val partnerId: String = "adfox",
    internal val userAuthenticationCallback: suspend (SdkInitializer) -> Unit
) : SdkInitializer {
    private val environmentManager = EnvironmentManager(context)
    private val tokenStorage = TokenStorage(context, this)
    // Passing the base URL as a lambda instead of a value lets the client read whatever
    // environment is current when it invokes it, so chooseSdkEnvironment can redirect requests.
    private val networkService = StoriesNetworkClient({ environmentManager.currentEnv.value.baseUrl })
    private val authRepository = NetworkAuthRepository(networkService, environmentManager)

    // DI.lazy builds the container on first access, which the init block below triggers. The
    // bindings that return environmentManager and networkService share those instances with this
    // class rather than creating new ones.
    internal val di = DI.lazy {
        import(Services.module)
        bind<Context> { singleton { context } }
        bind<TokenStorage> { singleton { TokenStorage(context, this@StoriesSdk) } }
        bind<AudioManager> { singleton { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager } }
        bind<ContentResolver> { singleton { context.contentResolver } }
        bind<StoriesNetwork> { singleton { networkService } }
        bindConstant("platform") { "ANDROID" }
        bindConstant("advertProvider") { partnerId }

        // As a singleton this reads pixusUrl once, from the environment current at first
        // resolution, so a later chooseSdkEnvironment does not change this client's URL.
        bind<RiddlerContract> {
            singleton {
                RiddlerClient.Builder(
                    instance<EnvironmentManager>().currentEnv.value.pixusUrl,
                    instance<String>("platform")
                ).build()
            }
        }
        bind<EnvironmentManager> { singleton { environmentManager } }

        // Named binding, used only when the constructor got no advertisingIdProvider.
        bind<AdvertisingIdProvider>("DefaultAdvertIdProvider") { singleton { DefaultAdvertIdProvider(instance<Context>()) } }
        bind<DeviceInfoResolver> {
            singleton {
                DeviceInfoResolver(
                    advertisingIdProvider ?: instance<AdvertisingIdProvider>("DefaultAdvertIdProvider")
                )
            }
        }
        bind<PixusAppSettingsProvider> {
            singleton {
                PixusAppSettingsProvider(instance<RiddlerContract>(), instance<DeviceInfoResolver>())
            }
        }
        // A host-supplied provider replaces Pixus for AppSettingsProvider only; subtitle settings
        // and device info below still resolve to the Pixus singleton, so both share one instance.
        bind<AppSettingsProvider> { singleton { appSettingsProvider ?: instance<PixusAppSettingsProvider>() } }
        bind<AppSubtitleSettingsProvider> { singleton { instance<PixusAppSettingsProvider>() } }
        bind<DeviceInfoProvider> { singleton { instance<PixusAppSettingsProvider>() } }
        bind<SessionService> {
            singleton {
                // an expired session asks the host app to authorize again
                SessionServiceImpl(tokenStorage) { _ ->
                    userAuthenticationCallback(this@StoriesSdk)
                }
            }
        }

        // factory creates a new view model on each resolution, taking the screen data provider as
        // its argument.
        bind<EpisodesScreenViewModel> {
            factory { screenDataProvider: () -> EpisodesScreenDataProvider ->
                EpisodesScreenViewModel(screenDataProvider)
            }
        }

        bind<SDKApiClient> {
            singleton {
                // instance() infers the constructor's parameter type and resolves it from this
                // container or the imported Services.module.
                ApiClient(instance())
            }
        }
    }


    // Guards the check-and-start of authRequest in recover, so concurrent 401s cannot start two
    // re-authorizations.
    private val authMutex = Mutex()
    val dataSorces = DataSources(di)
    val features = SdkFeatures(di)
    val linkPathObfuscator = LinkPathObfuscator(di)

    // These delegates resolve from di on first read, not at construction, except the two private
    // ones touched in init.
    val sessionService: SessionService by di.instance()
    val purchaseProductLogic: PurchaseProductLogic by di.instance()
    val apiClient: SDKApiClient by di.instance()
    val autoOpenProjectsInteractor: AutoOpenProjectsInteractor by di.instance()
    private val subtitleLanguageRepository: SubtitleLanguageRepository by di.instance()
    private val appSettingsRepo: AppSettingsProvider by di.instance()


    // Built on first access; each of its properties in turn resolves only when read.
    val repositores: Repositories by lazy {
        Repositories(di)
    }

    val authService: IAuthService =
        SdkAuthService(authRepository, this, tokenStorage)


    // Exposes repositories from di; trackRepository and trackRatesRepository declare the same type
    // and so resolve the same binding.
    class Repositories(di: DI) {
        val projectRepository: ProjectsRepository by di.instance()
        val trackRepository: TrackRatesRepository by di.instance()
        val seasRepository: SeasonsRepository by di.instance()
        val favoritesRepository: FavoritesRepository by di.instance()
        val likeRepository: LikesRepository by di.instance()
        val userPurchasedTrackRepository: UserAccountPurchasedTrackRepository by di.instance()
        val userAccountsRepository: UserAccountRepository by di.instance()
        val trackRatesRepository: TrackRatesRepository by di.instance()
        val advertisementRepository: AdvertisementRepository by di.instance()
        val playerConfigRepository: PlayerConfigRepository by di.instance()
        val authRepository: AuthRepository by di.instance()
        val subscriptionRepository: SubscriptionRepository by di.instance()
        val recommendationsRepository: RecommendationsRepository by di.instance()
        val containersRepository: ContainersRepository by di.instance()
        val userViewingHistoryRepository: UserViewingHistoryRepository by di.instance()
    }

    // True from construction until an init method succeeds; each init call and
    // chooseSdkEnvironment set it back to true, and a failed call leaves it true.
    internal var isPending = true
        private set

    init {
        // Reading these properties forces di to build and resolve them now instead of on first
        // use.
        subtitleLanguageRepository // will init repository
        appSettingsRepo // will init repository

        networkService.addMiddleware {
            // join returns at once when there is no re-authorization or it has completed. It does
            // not rethrow a failed re-authorization's error, so waiting requests then continue
            // with whatever tokens are stored.
            requestBarrier { _, _ ->
                // requests wait while a re-authorization is running, except the ones it sends itself
                if (currentCoroutineContext()[CoroutineName] != REAUTHORIZATION) authRequest?.join()
            }
            validateResponse { response ->
                if (response.httpStatusCode == HttpStatusCode.Unauthorized.value) {
                    throw AuthRequired
                }
                getApiError(response)?.let {
                    throw it
                }
            }
            // requiredAppToken is passed through to tokenStorage, which builds the auth headers
            // for each request.
            headers { _, requiredAppToken ->
                tokenStorage.headers(requiredAppToken)
            }
            recover { error, _ ->
                // a 401 on a re-authorization's own request fails it instead of awaiting itself
                if (error !is AuthRequired || currentCoroutineContext()[CoroutineName] == REAUTHORIZATION) throw error
                // only one re-authorization runs at a time, later callers await it
                val request = authMutex.withLock {
                    // A finished or cancelled re-authorization is not reused, so a 401 that
                    // arrives after one completes starts a new one. If userAuthenticationCallback throws,
                    // await rethrows that error to every caller waiting on it.
                    authRequest?.takeIf { it.isActive }
                        ?: CoroutineScope(Dispatchers.IO)
                            .async(REAUTHORIZATION) { userAuthenticationCallback(this@StoriesSdk) }
                            .also { authRequest = it }
                }
                // The await runs outside the lock, so waiters do not hold it. The async lives in
                // its own scope, so cancelling one waiting caller does not cancel the shared
                // re-authorization. Example: two requests get 401 together; the first finds no
                // active job and starts one, and the second finds it active and awaits the same
                // Deferred.
                request.await()
            }
        }
    }

    // Does not clear isPending itself; it stays true until an init call made from the callback
    // succeeds.
    fun chooseSdkEnvironment(env: EnvironmentManager.SdkEnvironment) {
        isPending = true
        // This returns immediately. The environment is switched before userAuthenticationCallback runs, so
        // re-authorization targets the new environment.
        CoroutineScope(Dispatchers.IO).launch {
            environmentManager.chooseEnv(env)
            userAuthenticationCallback(this@StoriesSdk)
        }
    }


    // Read through on each access, so it reflects sessionService's current session rather than a
    // snapshot.
    val session: SdkSession?
        get() = sessionService.session

    // The barrier reads this without the lock, hence volatile; it is written only inside authMutex
    // in recover. Its null initializer runs after the init block, which only registers lambdas and
    // so has not assigned it.
    @Volatile
    private var authRequest: Deferred<Unit>? = null

    // Registers an additional middleware with only a headers block, receiving the same serializer
    // and required-app-token arguments as the tokenStorage headers above.
    fun addHeaders(block: suspend (KSerializer<*>, Boolean) -> Map<String, String>) {
        networkService.addMiddleware {
            headers(block)
        }
    }


    // Signs in a guest with the host's user id through authService. The Result is returned
    // unchanged and is only inspected to clear isPending.
    override suspend fun initWithUserId(userId: String): Result<Unit> {
        isPending = true
        return authService
            .signInGuestUser(
                guestUserId = userId,
            ).also {
                if (it.isSuccess) {
                    isPending = false
                }
            }
    }

    override suspend fun restoreSession(session: String): Result<kotlin.Unit> {
        isPending = true
        // runCatching turns any exception from restoreSession into a failed Result, so this method
        // reports failure the same way as the other init methods.
        return runCatching { sessionService.restoreSession(session) }
            .also {
                if (it.isSuccess) {
                    isPending = false
                }

            }
    }

    // appId.orEmpty() sends an empty key when the SDK was built without an appId.
    override suspend fun initWithJwtToken(
        userId: String,
        email: String,
        jwtToken: String
    ): Result<Unit> {
        isPending = true
        return authService
            .authInternalUser(
                internalUserToken = jwtToken,
                email = email,
                userId = userId,
                key = appId.orEmpty()
            ).also {
                if (it.isSuccess) {
                    isPending = false
                }
            }
    }

    // isPending is set first and cleared only if authService.authUser succeeds.
    override suspend fun initWithUserCredentials(
        email: String,
        password: String,
        userId: String
    ): Result<Unit> {
        isPending = true
        return authService
            .authUser(
                email = email,
                password = password,
                userId = userId,
            ).also {
                if (it.isSuccess) {
                    isPending = false
                }
            }
    }
}
