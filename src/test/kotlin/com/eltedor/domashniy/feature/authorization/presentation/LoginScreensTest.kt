/*
 * Tests the registration and password sign-in ViewModels against accounts in the rule's server,
 * then checks the token storages they wrote. The repository and UserStateDataImpl are built lazily
 * over one DataStorage. As a result, the ViewModels, the user state and the test's own tokens and
 * refresh fields all share the same stored values. MindboxEventTracker, SdkIntegrationHelper and
 * AnalyticService are replaced by objects that do nothing. Results are read either from recorded
 * view actions or from viewState polled while the main looper is idled.
 */
package com.eltedor.domashniy.feature.authorization.presentation

import android.app.Application
import android.os.Looper
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserEmailDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserIdDataStorage
import com.eltedor.domashniy.domashniy_data_storage.StoriesSessionDataStorage
import com.eltedor.domashniy.domashniy_data_storage.beholder.impl.BeholderUrlDataStorageImpl
import com.eltedor.domashniy.data.repository.contest.ContestRepositoryImpl
import com.eltedor.domashniy.data.dataSourceImpl.ContestIncomesDataSource
import com.eltedor.domashniy.data.dataSourceImpl.ContestLeaderBoardDataSource
import com.eltedor.domashniy.data.dataSourceImpl.ContestStatusDataSource
import com.eltedor.domashniy.feature.authorization.domain.UserStateDataImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.LoginUseCaseImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.RegistrationUseCaseImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.RefreshTokenUseCaseImpl
import com.eltedor.domashniy.feature.authorization.presentation.authPassword.AuthEnterPasswordViewModel
import com.eltedor.domashniy.feature.authorization.presentation.authPassword.models.AuthEnterPasswordScreenAction
import com.eltedor.domashniy.feature.authorization.presentation.authPassword.models.AuthEnterPasswordScreenEvent
import com.eltedor.domashniy.feature.authorization.presentation.registration.RegistrationViewModel
import com.eltedor.domashniy.feature.authorization.presentation.registration.models.RegistrationScreenAction
import com.eltedor.domashniy.feature.authorization.presentation.registration.models.RegistrationScreenEvent
import com.eltedor.domashniy.stories.sdk.SdkIntegrationHelper
import com.eltedor.domashniy_analytics.MindboxEventTracker
import kotlinx.coroutines.runBlocking
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import com.eltedor.domashniy.domashniy_network.di.provideApi
import com.eltedor.domashniy.domashniy_network.di.provideConverterFactory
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
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.CheckEmailUseCaseImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.ResetPasswordUseCaseImpl
import com.eltedor.domashniy.feature.authorization.presentation.auth.AuthViewModel
import com.eltedor.domashniy.feature.authorization.presentation.auth.models.AuthScreenAction
import com.eltedor.domashniy.feature.authorization.presentation.auth.models.AuthScreenEvent
import com.eltedor.domashniy.feature.authorization.presentation.resetPassword.ResetPasswordViewModel
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy_analytics.AnalyticEvent
import com.eltedor.domashniy_analytics.AnalyticService
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import standin.server.StandInServerRule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginScreensTest {
    @get:Rule
    val standIn = StandInServerRule()

    /**
     * The one DataStorage behind every storage wrapper in this class. Wrappers created separately
     * over it see each other's writes.
     */
    private val storage = DataStorage(RuntimeEnvironment.getApplication())
    /**
     * Lazy, so the client and repository are built on first use inside a test, after the rule has
     * run.
     */
    private val repository by lazy {
        val api = provideApi<com.eltedor.domashniy.feature.authorization.data.api.AuthorizationApi>(
            Retrofit.Builder().baseUrl("https://tv.example/").client(OkHttpClient())
                .addConverterFactory(provideConverterFactory()).build()
        )
        AuthorizationRepositoryImpl(
            RegistrationDataSourceImpl(api), AuthorizationDataSourceImpl(api), PasswordDataSourceImpl(api),
            AccountDataSourceImpl(api), RegisterMapper(UserMapper()), LoginMapper(), OauthMapper(),
            CheckTokenMapper(), DeleteMapper(), RefreshTokenMapper(),
            UserTokenDataStorage(storage), UserRefreshTokenDataStorage(storage),
        )
    }
    /**
     * Ignores every event; these tests check actions, state and stored tokens, not analytics.
     */
    private val analytics = object : AnalyticService { override fun post(event: AnalyticEvent) = Unit }

    /**
     * Collection runs on Dispatchers.Unconfined, so it starts at once on the calling thread,
     * before the test sends any event. Nothing here cancels the scope. The list can be read while
     * collection keeps appending.
     */
    private fun <T> Flow<T>.recorded(): List<T> =
        CopyOnWriteArrayList<T>().also { list -> CoroutineScope(Dispatchers.Unconfined).launch { collect { list += it } } }

    /**
     * Idles the main looper between checks so that main-thread work posted by the ViewModels runs.
     * After 10 s the final assertTrue fails the test.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !done()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /**
     * Wraps the same storage as the repository's own UserTokenDataStorage, so tokens written by
     * the repository or the ViewModels can be read back here.
     */
    private val tokens = UserTokenDataStorage(storage)
    private val refresh = UserRefreshTokenDataStorage(storage)
    /**
     * Each callback returns Unit, so the tracking calls the ViewModels make have no effect.
     */
    private val mindbox = object : MindboxEventTracker {
        override fun trackAuthorization(customerId: String, email: String) = Unit
        override fun trackAppOpen(customerId: String) = Unit
        override fun trackContentView(contentId: String) = Unit
        override fun trackContentPageView(contentId: String) = Unit
    }
    /**
     * Each hook returns Unit, including the suspend onSdkRequestAuth, so the ViewModels' SDK calls
     * have no effect.
     */
    private val helper = object : SdkIntegrationHelper {
        override fun onAppStarted() = Unit
        override fun onHostLogin() = Unit
        override fun onHostLogout() = Unit
        override suspend fun onSdkRequestAuth() = Unit
    }
    /**
     * The contest API gets its own Retrofit instance with the same base URL. No test here checks
     * contests; the API is needed only to build UserStateDataImpl.
     */
    private val userState by lazy {
        val contests: com.eltedor.domashniy.data.api.contests.ContestsApi = provideApi(
            Retrofit.Builder().baseUrl("https://tv.example/").client(OkHttpClient())
                .addConverterFactory(provideConverterFactory()).build())
        UserStateDataImpl(tokens, refresh, UserEmailDataStorage(storage), RefreshTokenUseCaseImpl(repository),
            ContestRepositoryImpl(ContestStatusDataSource(contests), ContestLeaderBoardDataSource(contests), ContestIncomesDataSource(contests)),
            StoriesSessionDataStorage(storage), UserIdDataStorage(storage), BeholderUrlDataStorageImpl(storage))
    }

    /**
     * Builds a fresh ViewModel on each call. ChangePassword is sent inside apply, so the password
     * is already set when a test sends SignInClick.
     */
    private fun login(email: String, password: String) = AuthEnterPasswordViewModel(
        AppRoute.AuthEnterPassword(email), LoginUseCaseImpl(repository), userState, tokens, UserIdDataStorage(storage),
        refresh, UserEmailDataStorage(storage), analytics, mindbox, helper,
    ).apply { obtainEvent(AuthEnterPasswordScreenEvent.ChangePassword(password)) }

    @Test
    fun registrationThenLoginStoresTheTokens() {
        // The e-mail comes from the route; only the password is typed as an event.
        val registration = RegistrationViewModel(AppRoute.Registration("new@mail.ru"), userState, tokens,
            UserIdDataStorage(storage), refresh, RegistrationUseCaseImpl(repository), UserEmailDataStorage(storage), analytics, mindbox, helper)
        val registered = registration.viewActions().recorded()
        registration.obtainEvent(RegistrationScreenEvent.PasswordChanged("password1"))
        registration.obtainEvent(RegistrationScreenEvent.CreateAccountButtonClick)
        awaitUntil { registered.isNotEmpty() }
        // A successful registration produces exactly one action, BackToProfile.
        assertEquals(listOf(RegistrationScreenAction.BackToProfile), registered)
        // Clearing the access token that registration stored means the token asserted at the end
        // can only have come from the login below.
        runBlocking { tokens.setUserToken(null) }

        val model = login("new@mail.ru", "password1")
        val actions = model.viewActions().recorded()
        model.obtainEvent(AuthEnterPasswordScreenEvent.SignInClick)
        awaitUntil { actions.isNotEmpty() }

        assertEquals(listOf(AuthEnterPasswordScreenAction.NavigateToProfile), actions)
        val token = runBlocking { tokens.getUserToken() }
        assertTrue(token != null && standIn.server.accounts.byToken(token)?.email == "new@mail.ru")
    }

    @Test
    fun aRefusedRegistrationStaysOnTheScreenWithTheServersMessage() {
        // The e-mail is registered beforehand, so the registration below is refused by the server.
        standIn.server.accounts.register("known@mail.ru", "password1")
        val registration = RegistrationViewModel(AppRoute.Registration("known@mail.ru"), userState, tokens,
            UserIdDataStorage(storage), refresh, RegistrationUseCaseImpl(repository), UserEmailDataStorage(storage), analytics, mindbox, helper)
        val actions = registration.viewActions().recorded()
        registration.obtainEvent(RegistrationScreenEvent.PasswordChanged("password1"))
        registration.obtainEvent(RegistrationScreenEvent.CreateAccountButtonClick)
        awaitUntil { registration.viewState.error != null }
        // The extra idle lets any action posted after the error run, so the empty-actions
        // assertion actually checks something.
        shadowOf(Looper.getMainLooper()).idle()
        // The server's refusal text is expected verbatim in the view state.
        assertEquals("Пользователь с таким email уже существует или данные неверны", registration.viewState.error)
        assertTrue(actions.toString(), actions.isEmpty())
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        standIn.server.accounts.register("known@mail.ru", "password1")
        val model = login("known@mail.ru", "password2")
        model.obtainEvent(AuthEnterPasswordScreenEvent.SignInClick)
        // Waits on the state rather than on actions, because no actions are recorded for this
        // model.
        awaitUntil { model.viewState.passwordErrorResponse != null }
        assertEquals("Неверный email или пароль", model.viewState.passwordErrorResponse)
        assertEquals(false, model.viewState.loading)
        // A refused sign-in leaves no access token in storage.
        assertNull(runBlocking { tokens.getUserToken() })
    }
}
