/*
 * Tests the authorization ViewModels directly, without navigation, each on a real
 * AuthorizationRepositoryImpl. Requests are answered by the server held in the standIn rule, which
 * tests seed with accounts and inspect afterwards. ViewModel output is read in two ways: actions
 * from a flow recorded on an unconfined scope, and viewState polled while the Robolectric main
 * looper is idled. ResetPasswordContent is composed in a bare ComponentActivity only to check
 * which texts a given state renders.
 */
package com.eltedor.domashniy.feature.authorization.presentation

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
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
import com.eltedor.domashniy.feature.authorization.presentation.resetPassword.ResetPasswordContent
import com.eltedor.domashniy.feature.authorization.presentation.resetPassword.ResetPasswordViewModel
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.start.AppDriver
import com.eltedor.domashniy_analytics.AnalyticEvent
import com.eltedor.domashniy_analytics.AnalyticService
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import standin.server.StandInServerRule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthScreensTest {
    @get:Rule
    val composeDispatch = testing.ComposeDispatchRule()

    @get:Rule
    val standIn = StandInServerRule()

    private val storage = DataStorage(RuntimeEnvironment.getApplication())
    /**
     * Lazy, so the client and repository are built on first use inside a test, after the rules
     * have run.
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
     * Ignores every event; these tests check actions and state, not analytics.
     */
    private val analytics = object : AnalyticService { override fun post(event: AnalyticEvent) = Unit }

    /**
     * Collection runs on Dispatchers.Unconfined, so it starts at once on the calling thread and
     * the list already exists when the first event is sent. Nothing here cancels the scope. The
     * list can be read while collection keeps appending to it.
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

    @Test
    fun anUnknownEmailGoesToRegistrationAndAKnownOneToThePassword() {
        standIn.server.accounts.register("known@mail.ru", "password1")
        val model = AuthViewModel(CheckEmailUseCaseImpl(repository), analytics)
        val actions = model.viewActions().recorded()

        model.obtainEvent(AuthScreenEvent.ChangeEmail("new@mail.ru"))
        model.obtainEvent(AuthScreenEvent.ContinueClick)
        awaitUntil { actions.isNotEmpty() }
        // Actions are throttled for 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        model.obtainEvent(AuthScreenEvent.ChangeEmail("known@mail.ru"))
        model.obtainEvent(AuthScreenEvent.ContinueClick)
        // Waiting for exactly two actions means a dropped second action shows up as a timeout.
        awaitUntil { actions.size == 2 }

        assertEquals(
            listOf(
                AuthScreenAction.NavigateToRegistration("new@mail.ru"),
                AuthScreenAction.NavigateToEnterPassword("known@mail.ru"),
            ),
            actions,
        )
        // Loading must be off again once both checks have finished.
        assertEquals(false, model.viewState.loading)
    }

    @Test
    fun resetPasswordAsksTheServerForTheMailAndShowsTheCheckMailState() {
        standIn.server.accounts.register("known@mail.ru", "password1")

        // No event is sent; the test only builds the model and then waits for the reset request to
        // reach the server.
        val model = ResetPasswordViewModel(AppRoute.ResetPassword("known@mail.ru"), ResetPasswordUseCaseImpl(repository))

        awaitUntil { standIn.server.accounts.resetRequests.isNotEmpty() }
        // One more idle applies the state update posted after the response, before the state is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("known@mail.ru"), standIn.server.accounts.resetRequests)
        assertEquals("known@mail.ru", model.viewState.email)
        assertNull(model.viewState.errorMessage)
    }

    @Test
    fun aRefusedResetShowsTheServersMessageInsteadOfTheSentLetter() {
        val model = ResetPasswordViewModel(AppRoute.ResetPassword("nobody@mail.ru"), ResetPasswordUseCaseImpl(repository))
        awaitUntil { model.viewState.errorMessage != null }

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Renders only the content for the model's current state, with a handler that does nothing
        // with events.
        activity.setContent { ResetPasswordContent(model.viewState) {} }
        AppDriver.settle(200)
        val labels = AppDriver.labels(activity)
        // The refusal text must be shown and the sent-letter text must not be.
        assertTrue(labels.toString(), "Пользователь не найден" in labels)
        assertFalse(labels.toString(), "Мы отправили письмо со ссылкой для восстановления пароля" in labels)
    }
}
