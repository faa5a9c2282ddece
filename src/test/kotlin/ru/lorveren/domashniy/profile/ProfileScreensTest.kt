/*
 * Tests the profile screens' view models and the favourites paging source against the server held
 * by StandInServerRule. Each test builds the real storage, Retrofit client, repositories and use
 * cases from the fields below and signs a user in through the server's account store. It then
 * drives a view model with screen events and checks both the view state and what the server
 * recorded. All storages share one DataStorage, so a token written by signIn is read by the
 * TokenInterceptor, the user state and the view model alike. View models work on coroutines and
 * the main looper, so await polls while idling the Robolectric main looper.
 */
package ru.lorveren.domashniy.profile

import android.app.Application
import android.net.Uri
import androidx.paging.PagingSource
import com.eltedor.domashniy.auth_service.impl.AuthorizationServiceImpl
import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.data.api.contests.ContestsApi
import com.eltedor.domashniy.data.dataSourceImpl.ContestIncomesDataSource
import com.eltedor.domashniy.data.dataSourceImpl.ContestLeaderBoardDataSource
import com.eltedor.domashniy.data.dataSourceImpl.ContestStatusDataSource
import com.eltedor.domashniy.data.dataSourceImpl.FavoritesDataSource
import com.eltedor.domashniy.data.dataSourceImpl.HideTrackDataSource
import com.eltedor.domashniy.data.repository.contest.ContestRepositoryImpl
import com.eltedor.domashniy.data.repository.user_repo.impl.UserRepositoryImpl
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
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.DeleteAccountUseCaseImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.LogoutUseCaseImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.RefreshTokenUseCaseImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.ResetPasswordUseCaseImpl
import com.eltedor.domashniy.riddler.LocalRiddler
import com.eltedor.domashniy.stories.sdk.SdkIntegrationHelper
import com.eltedor.domashniy_analytics.AnalyticEvent
import com.eltedor.domashniy_analytics.AnalyticService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
import ru.lorveren.domashniy.profile.data.favorites.FavoritesPagingSource
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteEventBusImpl
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteUseCaseImpl
import ru.lorveren.domashniy.profile.domain.usecase.favorite.GetFavoritesUseCaseImpl
import ru.lorveren.domashniy.profile.data.mappers.favorites.FavoritesProjectMapper
import ru.lorveren.domashniy.profile.presentation.screens.editProfile.EditProfileScreenViewModel
import ru.lorveren.domashniy.profile.presentation.screens.editProfile.models.EditProfileScreenAction
import ru.lorveren.domashniy.profile.presentation.screens.editProfile.models.EditProfileScreenEvent
import ru.lorveren.domashniy.profile.presentation.screens.favorites.FavoritesScreenViewModel
import ru.lorveren.domashniy.profile.presentation.screens.favorites.models.FavoritesScreenAction
import ru.lorveren.domashniy.profile.presentation.screens.favorites.models.FavoritesScreenEvent
import standin.server.StandInServerRule

/** The profile screens' jobs (edit profile, favourites) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileScreensTest {
    /**
     * JUnit builds a new test class instance for each test, so every test gets a fresh rule, fresh
     * fields and fresh storage wiring.
     */
    @get:Rule
    val standIn = StandInServerRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every storage wrapper below is built over this one DataStorage, which is how the token saved
     * in signIn reaches the interceptor and the view models.
     */
    private val storage = DataStorage(app)
    private val tokens = UserTokenDataStorage(storage)
    private val refreshTokens = UserRefreshTokenDataStorage(storage)
    private val beholderUrls = BeholderUrlDataStorageImpl(storage)
    /**
     * Every API in this class comes from this single Retrofit instance, whose OkHttp client adds a
     * TokenInterceptor built over the same token and refresh-token storages.
     */
    private val retrofit = Retrofit.Builder().baseUrl(UrlDataStorage.ServerUrl.Prod.url)
        .client(OkHttpClient.Builder().addInterceptor(TokenInterceptor(AuthorizationServiceImpl(tokens, refreshTokens))).build())
        .addConverterFactory(provideConverterFactory()).build()
    private val authApi: AuthorizationApi = provideApi(retrofit)
    /**
     * This one repository, with its real data sources and mappers, backs the refresh-token,
     * delete-account, logout and reset-password use cases.
     */
    private val authRepository = AuthorizationRepositoryImpl(
        RegistrationDataSourceImpl(authApi), AuthorizationDataSourceImpl(authApi), PasswordDataSourceImpl(authApi),
        AccountDataSourceImpl(authApi), RegisterMapper(UserMapper()), LoginMapper(), OauthMapper(),
        CheckTokenMapper(), DeleteMapper(), RefreshTokenMapper(), tokens, refreshTokens,
    )
    private val contests: ContestsApi = provideApi(retrofit)
    /**
     * Each provideApi call takes its API type from the data source parameter it is passed to.
     */
    private val userRepository = UserRepositoryImpl(HideTrackDataSource(provideApi(retrofit)), FavoritesDataSource(provideApi(retrofit)))
    /**
     * Analytics events are dropped so that no test depends on them.
     */
    private val analytics = object : AnalyticService { override fun post(event: AnalyticEvent) {} }
    /**
     * Only onHostLogout has an effect here: it sets loggedOut, which the delete-account test reads
     * to see that the SDK was told of the logout.
     */
    private val sdkHelper = object : SdkIntegrationHelper {
        var loggedOut = false
        override fun onAppStarted() {}
        override fun onHostLogin() {}
        override fun onHostLogout() { loggedOut = true }
        override suspend fun onSdkRequestAuth() {}
    }

    /**
     * Registers the email on the server and saves the first element of issue's result as the user
     * token, then saves the email. Only after that does it build the user state and block until
     * its authState emits Authorized. The !! fails the test at once if register returns null.
     */
    private fun signIn(email: String): UserStateData = runBlocking {
        val user = standIn.server.accounts.register(email, "password1")!!
        tokens.setUserToken(standIn.server.accounts.issue(user).first)
        val emails = UserEmailDataStorage(storage).apply { saveEmail(email) }
        val state = UserStateDataImpl(
            tokens, refreshTokens, emails, RefreshTokenUseCaseImpl(authRepository),
            ContestRepositoryImpl(ContestStatusDataSource(contests), ContestLeaderBoardDataSource(contests), ContestIncomesDataSource(contests)),
            StoriesSessionDataStorage(storage), UserIdDataStorage(storage), beholderUrls,
        )
        // withTimeout throws after 5000 ms if Authorized never arrives, so a broken sign-in fails
        // here instead of hanging.
        withTimeout(5_000) { state.authState.first { it == UserStateData.AuthState.Authorized } }
        state
    }

    /**
     * Polls for up to 10 seconds. Each round idles the main looper so that posted work runs, reads
     * the value and returns it as soon as until holds, then sleeps 20 ms, which gives at most
     * about 500 rounds. On timeout it returns the last read without failing, so the caller's
     * assertion reports the mismatch.
     */
    private fun <T> await(read: () -> T, until: (T) -> Boolean): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            read().let { if (until(it)) return it }
            Thread.sleep(20)
        }
        return read()
    }

    /**
     * Builds the edit-profile view model with real use cases. The LocalBeholder is initialised
     * synchronously before the view model receives it.
     */
    private fun editProfile(userState: UserStateData) = EditProfileScreenViewModel(
        userState, tokens, DeleteAccountUseCaseImpl(authRepository), LogoutUseCaseImpl(authRepository),
        // The app starts the beholder at launch (RootScreenViewModel).
        LocalBeholder(app, beholderUrls, tokens).apply { runBlocking { init(LocalRiddler.getClient(UrlDataStorage.ServerUrl.Prod)) } },
        beholderUrls, analytics, ResetPasswordUseCaseImpl(authRepository),
        sdkHelper, FavoriteEventBusImpl(),
    )

    @Test
    fun changePasswordAsksTheServerForTheResetMailOfTheSignedInEmail() {
        // The signed-in email is the one the reset request must carry.
        val viewModel = editProfile(signIn("reset@mail.ru"))
        // The view model loads the email asynchronously; waiting for it means the click acts on
        // the loaded state.
        await({ viewModel.viewState }) { it.email == "reset@mail.ru" }

        viewModel.obtainEvent(EditProfileScreenEvent.ChangePasswordClick)

        // The dialog flag must turn true, and the server must hold exactly one reset request, for
        // this email.
        assertTrue(await({ viewModel.viewState }) { it.showSuccessChangePasswordDialog }.showSuccessChangePasswordDialog)
        assertEquals(listOf("reset@mail.ru"), standIn.server.accounts.resetRequests.toList())
    }

    @Test
    fun deleteAccountRemovesItOnTheServerClearsTheSessionAndLeaves() {
        // The user state is kept so the test can check below that deleting the account moves it to
        // Unauthorized.
        val userState = signIn("gone@mail.ru")
        val viewModel = editProfile(userState)
        val actions = mutableListOf<EditProfileScreenAction>()
        // Dispatchers.Unconfined runs the collector on this thread up to its first suspension, so
        // it is subscribed before any event is sent and no action is missed.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { viewModel.viewActions().collect { actions += it } }

        viewModel.obtainEvent(EditProfileScreenEvent.DeleteAccountClick)
        // The first click only opens the confirmation dialog, and this is checked synchronously
        // before confirming.
        assertTrue(viewModel.viewState.showDeleteAccountDialog)
        viewModel.obtainEvent(EditProfileScreenEvent.DeleteAccountConfirmClick)

        // Confirming deletes the account, clears the session and should emit OnBack once the work
        // is done.
        await({ actions.toList() }) { EditProfileScreenAction.OnBack in it }
        // Collection stops before the list is compared, so no late action can change it during the
        // asserts.
        collector.cancel()
        // Exactly one action is expected, so a repeated OnBack fails here.
        assertEquals(listOf(EditProfileScreenAction.OnBack), actions)
        // The account must be gone on the server, the token cleared, the user state Unauthorized,
        // the SDK told of the logout, and neither the dialog nor loading still shown.
        assertNull(standIn.server.accounts.find("gone@mail.ru"))
        assertNull(runBlocking { tokens.getUserToken() })
        assertEquals(UserStateData.AuthState.Unauthorized, userState.authState.value)
        assertTrue(sdkHelper.loggedOut)
        assertTrue(!viewModel.viewState.showDeleteAccountDialog && !viewModel.viewState.isLoading)
    }

    @Test
    fun favouritesListTheServersProjectsNewestFirstAndARemovedOneLeaves() = runBlocking {
        signIn("fav@mail.ru")
        val favorites = FavoriteUseCaseImpl(userRepository)
        // Project 101 is added before 103, so 103 is the newer favourite.
        assertTrue(favorites.addFavorite("101").isSuccess && favorites.addFavorite("103").isSuccess)

        fun load() = runBlocking {
            // Refresh(key 1, loadSize 3, placeholders off) asks for the first page. The cast fails
            // the test if the source returns an error result instead of a page.
            FavoritesPagingSource(userRepository).load(PagingSource.LoadParams.Refresh(1, 3, false)) as PagingSource.LoadResult.Page
        }
        val first = load()
        // Newest first: 103, added last, must come before 101.
        assertEquals(listOf("103", "101"), first.data.map { FavoritesProjectMapper().map(it).id })
        // One page only: no key either way.
        assertEquals(listOf(null, null), listOf(first.prevKey, first.nextKey))

        // Removing 103 on the server must leave only 101 on a fresh load.
        assertTrue(favorites.deleteFavorite("103").isSuccess)
        assertEquals(listOf("101"), load().data.map { it.id })
    }

    @Test
    fun storiesFavouriteOpensItsProjectOnlyWhenTheLinkHoldsAnId() {
        // Builds the favourites view model for a signed-in user, and it reports isAuthorized once
        // the user state does.
        val viewModel = FavoritesScreenViewModel(signIn("links@mail.ru"), GetFavoritesUseCaseImpl(userRepository, FavoritesProjectMapper()))
        val actions = mutableListOf<FavoritesScreenAction>()
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { viewModel.viewActions().collect { actions += it } }
        assertTrue(await({ viewModel.viewState }) { it.isAuthorized }.isAuthorized)

        // "//project" has no id query parameter, so this click must produce no action.
        viewModel.obtainEvent(FavoritesScreenEvent.ProjectDeeplinkClick("//project"))
        // Leaves time for the first click to be handled before the second is sent.
        Thread.sleep(600)
        // The link form the stories tab builds (StoriesFavoriteScreenContent).
        viewModel.obtainEvent(FavoritesScreenEvent.ProjectDeeplinkClick(Uri.Builder().authority("project").appendQueryParameter("id", "7").build().toString()))

        // Waits for the first action; the assert below then requires that it is the only one and
        // that it came from the second link.
        await({ actions.toList() }) { it.isNotEmpty() }
        collector.cancel()
        // Uri.Builder with authority "project" and query id=7 gives "//project?id=7", whose id
        // must become the project id "7".
        assertEquals(listOf<FavoritesScreenAction>(FavoritesScreenAction.NavigateToProjectStories("7")), actions)
    }
}
