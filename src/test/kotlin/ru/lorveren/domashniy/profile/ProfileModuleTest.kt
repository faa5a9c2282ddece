/*
 * Wires the profile module's view models by hand and checks their state and the requests recorded
 * by StandInServerRule's server. A single Retrofit, with a TokenInterceptor and the app's
 * converter factory, serves the auth, contest, profile and subscription APIs. All storages share
 * one DataStorage, so the token written by `signIn` is what the interceptor and UserStateDataImpl
 * read. Each test signs in, builds a view model, and polls with `awaitState` until a state or a
 * recorded request appears.
 */
package ru.lorveren.domashniy.profile

import android.app.Application
import com.ctc.media.sdk.AdvertisingIdProvider
import com.ctc.media.sdk.StoriesSdk
import com.eltedor.domashniy.auth_service.impl.AuthorizationServiceImpl
import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.data.api.contests.ContestsApi
import com.eltedor.domashniy.data.dataSourceImpl.ContestIncomesDataSource
import com.eltedor.domashniy.data.dataSourceImpl.ContestLeaderBoardDataSource
import com.eltedor.domashniy.data.dataSourceImpl.ContestStatusDataSource
import com.eltedor.domashniy.data.dataSourceImpl.ProfileDataSource
import com.eltedor.domashniy.data.dataSourceImpl.SubscriptionAutoRenewDataSource
import com.eltedor.domashniy.data.repository.contest.ContestRepositoryImpl
import com.eltedor.domashniy.data.repository.profile.impl.ProfileRepositoryImpl
import com.eltedor.domashniy.data.repository.subscription.SubscriptionRepositoryImpl
import com.eltedor.domashniy.domashniy_data_storage.OnboardingDateStorage
import com.eltedor.domashniy.domashniy_data_storage.StoriesSessionDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserEmailDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserIdDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import com.eltedor.domashniy.domashniy_data_storage.beholder.impl.BeholderUrlDataStorageImpl
import com.eltedor.domashniy.domashniy_network.di.provideApi
import com.eltedor.domashniy.domashniy_network.di.provideConverterFactory
import com.eltedor.domashniy.domashniy_network.httpclient.interceptors.TokenInterceptor
import com.eltedor.domashniy.feature.authorization.data.api.AuthorizationApi
import com.eltedor.domashniy.feature.authorization.data.dataSource.AccountDataSourceImpl
import com.eltedor.domashniy.feature.authorization.data.dataSource.AuthorizationDataSourceImpl
import com.eltedor.domashniy.feature.authorization.data.dataSource.PasswordDataSourceImpl
import com.eltedor.domashniy.feature.authorization.data.dataSource.RegistrationDataSourceImpl
import com.eltedor.domashniy.feature.authorization.data.mappers.CheckTokenMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.DeleteMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.LoginMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.OauthMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.RefreshTokenMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.RegisterMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.UserMapper
import com.eltedor.domashniy.feature.authorization.data.repository.AuthorizationRepositoryImpl
import com.eltedor.domashniy.feature.authorization.domain.UserStateData
import com.eltedor.domashniy.feature.authorization.domain.UserStateDataImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.LogoutUseCaseImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.RefreshTokenUseCaseImpl
import com.eltedor.domashniy.stories.sdk.SdkIntegrationHelper
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy.riddler.LocalRiddler
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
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
import ru.lorveren.domashniy.profile.data.mappers.subscription.SubscriptionAutoRenewMapper
import ru.lorveren.domashniy.profile.domain.interactor.ContestInteractorImpl
import ru.lorveren.domashniy.profile.domain.interactor.subscription.impl.SubscriptionInteractorImpl
import ru.lorveren.domashniy.profile.domain.usecase.contest.ContestUseCaseImpl
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteEventBusImpl
import ru.lorveren.domashniy.profile.domain.usecase.profile.ProfileUseCaseImpl
import ru.lorveren.domashniy.profile.presentation.screens.contest.ContestViewModel
import ru.lorveren.domashniy.profile.presentation.screens.contest.models.ContestScreenEvent
import ru.lorveren.domashniy.profile.presentation.screens.profile.ProfileViewModel
import ru.lorveren.domashniy.profile.presentation.screens.profile.models.ProfileScreenAction
import ru.lorveren.domashniy.profile.presentation.screens.profile.models.ProfileScreenEvent
import ru.lorveren.domashniy.profile.presentation.screens.subscription.SubscriptionDestination
import ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.ManageSubscriptionScreenViewModel
import ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.models.ManageSubscriptionScreenEvent
import standin.server.StandInServerRule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileModuleTest {
    /**
     * The rule's `server` holds the registered accounts and a log of request URLs that the tests
     * inspect.
     */
    @get:Rule
    val standIn = StandInServerRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every storage below is built on this one DataStorage, so writes through one are seen by the
     * others.
     */
    private val storage = DataStorage(app)
    private val tokens = UserTokenDataStorage(storage)
    private val refreshTokens = UserRefreshTokenDataStorage(storage)
    private val emails = UserEmailDataStorage(storage)
    private val beholderUrls = BeholderUrlDataStorageImpl(storage)
    /**
     * The base URL is the Prod server URL, and the tests find these calls in
     * `standIn.server.requests`.
     */
    private val retrofit = Retrofit.Builder().baseUrl(UrlDataStorage.ServerUrl.Prod.url)
        .client(OkHttpClient.Builder().addInterceptor(TokenInterceptor(AuthorizationServiceImpl(tokens, refreshTokens))).build())
        .addConverterFactory(provideConverterFactory()).build()
    private val authApi: AuthorizationApi = provideApi(retrofit)
    /**
     * Also used by RefreshTokenUseCaseImpl in `signIn` and by LogoutUseCaseImpl in the profile
     * view models.
     */
    private val authRepository = AuthorizationRepositoryImpl(
        RegistrationDataSourceImpl(authApi), AuthorizationDataSourceImpl(authApi), PasswordDataSourceImpl(authApi),
        AccountDataSourceImpl(authApi), RegisterMapper(UserMapper()), LoginMapper(), OauthMapper(),
        CheckTokenMapper(), DeleteMapper(), RefreshTokenMapper(), tokens, refreshTokens,
    )
    private val contests: ContestsApi = provideApi(retrofit)
    private val contestRepository = ContestRepositoryImpl(
        ContestStatusDataSource(contests), ContestLeaderBoardDataSource(contests), ContestIncomesDataSource(contests),
    )
    /**
     * A single instance is shared by the view models of a test, and its profileDataStateFlow is
     * read directly below.
     */
    private val profileUseCase = ProfileUseCaseImpl(
        ProfileRepositoryImpl(ProfileDataSource(provideApi(retrofit))),
        ProfileMapper(BillingMapper(AttributesMapper(CardMapper(), PaymentMethodPriceMapper())), NessieMapper()),
    )
    /**
     * Analytics events are discarded.
     */
    private val analytics = object : AnalyticService { override fun post(event: com.eltedor.domashniy_analytics.AnalyticEvent) {} }

    /** Signs a user in on the stand-in: the token is stored where the app keeps it. */
    private fun signIn(email: String = "viewer@mail.ru"): UserStateData = runBlocking {
        // `!!` fails the test at once if register gives null. Only the first element of issue's
        // pair is stored, and no refresh token is saved.
        val user = standIn.server.accounts.register(email, "password1")!!
        tokens.setUserToken(standIn.server.accounts.issue(user).first)
        emails.saveEmail(email)
        val state = UserStateDataImpl(
            tokens, refreshTokens, emails, RefreshTokenUseCaseImpl(authRepository), contestRepository,
            StoriesSessionDataStorage(storage), UserIdDataStorage(storage), beholderUrls,
        )
        // withTimeout throws if Authorized does not appear within 5 s, which fails the test.
        withTimeout(5_000) { state.authState.first { it == UserStateData.AuthState.Authorized } }
        state
    }

    /**
     * awaitState idles the main looper before each read so posted work runs, then polls every 20
     * ms for up to 10 s. It returns the first value that passes `until`. On timeout it returns the
     * last read without failing, leaving that to the caller's assertion.
     */
    private fun <T> awaitState(read: () -> T, until: (T) -> Boolean): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            read().let { if (until(it)) return it }
            Thread.sleep(20)
        }
        return read()
    }

    @Test
    fun profileLoadsTheUsersProfileAndTheUnpaidAccountHasNoSubscription() {
        val userState = signIn()
        val urls = UrlDataStorage(app)
        val viewModel = ProfileViewModel(
            urls, userState, ContestUseCaseImpl(LocalRiddler.getClient(UrlDataStorage.ServerUrl.Prod)),
            LogoutUseCaseImpl(authRepository), LocalBeholder(app, beholderUrls, tokens), beholderUrls, analytics,
            profileUseCase, storiesSdk(), sdkHelper, FavoriteEventBusImpl(), OnboardingDateStorage(storage),
        )
        // The profile must be loaded into the use case before the view model can show the e-mail.
        awaitState({ profileUseCase.profileDataStateFlow.value }) { it != null }
        assertEquals("viewer@mail.ru", profileUseCase.profileDataStateFlow.value!!.nessie.email)
        val state = awaitState({ viewModel.viewState }) { it.emailUser.isNotEmpty() }
        // The signed-in account has no billing record, so isActiveSubscription is false.
        assertEquals(listOf(true, "viewer@mail.ru", false), listOf(state.isAuth, state.emailUser, state.isActiveSubscription))
    }

    @Test
    fun devMenuServerSwitchStoresTheChoiceAndRestarts() {
        val userState = signIn()
        val urls = UrlDataStorage(app)
        val viewModel = ProfileViewModel(
            urls, userState, ContestUseCaseImpl(LocalRiddler.getClient(UrlDataStorage.ServerUrl.Prod)),
            LogoutUseCaseImpl(authRepository), LocalBeholder(app, beholderUrls, tokens), beholderUrls, analytics,
            profileUseCase, storiesSdk(), sdkHelper, FavoriteEventBusImpl(), OnboardingDateStorage(storage),
        )
        val actions = mutableListOf<ProfileScreenAction>()
        // The Unconfined dispatcher runs the launch on this thread until its first suspension, so
        // the collector is subscribed before obtainEvent emits.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { viewModel.viewActions().collect { actions += it } }
        viewModel.obtainEvent(ProfileScreenEvent.SetNewHost(UrlDataStorage.ServerUrl.Stage))
        awaitState({ actions.toList() }) { ProfileScreenAction.RestartApp in it }
        collector.cancel()
        assertEquals(UrlDataStorage.ServerUrl.Stage, urls.getCurrentServer())
        assertTrue(actions.contains(ProfileScreenAction.RestartApp))
        // Switching servers also logs out, which the recorded logout request shows.
        assertTrue(standIn.server.requests.any { "/api/account/logout" in it })
    }

    @Test
    fun autoRenewToggleReachesTheServerAndTheUnpaidAccountIsSentToTheDetails() {
        val userState = signIn()
        val viewModel = ManageSubscriptionScreenViewModel(
            SubscriptionInteractorImpl(
                SubscriptionRepositoryImpl(SubscriptionAutoRenewDataSource(provideApi(retrofit))),
                SubscriptionAutoRenewMapper(), profileUseCase,
            ),
            profileUseCase, analytics, userState,
        )
        // The stand-in answers unpaid: no active billing record, so the screen redirects to the details.
        val redirected = awaitState({ viewModel.viewState }) { it.redirectDestination != null }
        assertEquals(SubscriptionDestination.MoreDetailsSubscription, redirected.redirectDestination)

        // The click sends the auto-renew request. The assertion below expects subscription id 0
        // and auto_renewing=1.
        viewModel.obtainEvent(ManageSubscriptionScreenEvent.EnableAuthRenewalClick)
        awaitState({ standIn.server.requests.toList() }) { r -> r.any { "/autorenew" in it } }
        assertTrue(standIn.server.requests.any { it.endsWith("/api/v1/subscriptions/0/autorenew?auto_renewing=1") })
    }

    @Test
    fun contestBalanceHistoryPagesNewestFirst() {
        signIn()
        val user = standIn.server.accounts.find("viewer@mail.ru")!!
        // Adds seven incomes of 5.0 each, numbered 1 to 7 in id, title and created_at. Their total
        // of 35.0 is the user's leaderboard value checked below.
        repeat(7) { i ->
            user.incomes += JsonObject().apply {
                addProperty("id", "income-${i + 1}")
                addProperty("type", "income")
                add("attributes", JsonObject().apply {
                    addProperty("type_of_income", "view ${i + 1}")
                    addProperty("amount", 5.0)
                    addProperty("virtual_currency_code", "deshki")
                    addProperty("created_at", "2026-12-0${i + 1}T10:00:00+03:00")
                })
            }
        }
        val viewModel = ContestViewModel(
            analytics,
            ContestInteractorImpl(
                contestRepository,
                ContestLeaderBoardMapper(ContestLeaderBoardUserItemMapper(), ContestLeaderBoardGoalMapper()),
                ContestBalanceItemMapper(ContestBalanceAttributeMapper(app)),
            ),
            ContestUseCaseImpl(LocalRiddler.getClient(UrlDataStorage.ServerUrl.Prod)),
        )
        val first = awaitState({ viewModel.viewState }) { !it.isLoading }
        // The first page holds the three newest incomes, in order 7, 6, 5.
        assertEquals(listOf("view 7", "view 6", "view 5"), first.balanceItems.map { it.title })
        assertTrue(first.balanceItems.all { it.balanceValue.startsWith("+ ") })
        assertTrue(first.leaders.single { it.isUserItem }.value == 35.0)

        viewModel.obtainEvent(ContestScreenEvent.ViewMoreBalanceItemsClick)
        val more = awaitState({ viewModel.viewState }) { it.balanceItems.size > 3 }
        // Page 1 comes back whole with the larger limit; only the items not yet shown are added.
        assertEquals((7 downTo 1).map { "view $it" }, more.balanceItems.map { it.title })
        assertTrue(standIn.server.requests.any { it.endsWith("incomes?limit=7&page=1") })
    }

    /**
     * A helper whose callbacks do nothing, passed to each ProfileViewModel.
     */
    private val sdkHelper = object : SdkIntegrationHelper {
        override fun onAppStarted() {}
        override fun onHostLogin() {}
        override fun onHostLogout() {}
        override suspend fun onSdkRequestAuth() {}
    }

    /**
     * Builds a new StoriesSdk for each view model, with a fixed advertising id and an auth
     * callback that does nothing.
     */
    private fun storiesSdk() = StoriesSdk(
        context = app,
        advertisingIdProvider = object : AdvertisingIdProvider {
            override fun getServiceName() = "test"
            override suspend fun getAdvertisingId() = "id"
        },
        appId = "domashniy",
        partnerId = "adfox-domashniy-android",
        userAuthenticationCallback = { },
    )
}

