/*
 * Checks where the splash view model sends the user once the served config's version has been
 * compared with the app's. Each call of viewModel() builds a fresh view model over ConfigApi and
 * the shared onboarding storage, and starts collecting its actions. await idles the main looper
 * until a condition holds. The onboarding flag persists in storage between view models within a
 * test, so the second view model sees what the first step stored.
 */
package com.eltedor.domashniy.presentation.screens

import android.app.Application
import android.os.Looper
import com.eltedor.domashniy.data.api.config.ConfigApi
import com.eltedor.domashniy.domain.interactorsImpl.ConfigInteractorImpl
import com.eltedor.domashniy.domashniy_data_storage.OnboardingDateStorage
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import com.eltedor.domashniy.domashniy_network.di.provideApi
import com.eltedor.domashniy.domashniy_network.di.provideConverterFactory
import com.eltedor.domashniy.presentation.screens.splash.SplashScreenViewModel
import com.eltedor.domashniy.presentation.screens.splash.models.SplashScreenAction
import com.eltedor.domashniy.utils.exceptions.AppException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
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
class SplashScreenViewModelTest {
    @get:Rule
    val standIn = StandInServerRule()

    /**
     * Lazy and shared, so both view models in a test read and write the same stored onboarding
     * flag.
     */
    private val storage by lazy { OnboardingDateStorage(DataStorage(RuntimeEnvironment.getApplication())) }

    private fun viewModel(): Pair<SplashScreenViewModel, List<SplashScreenAction>> {
        val retrofit = Retrofit.Builder().baseUrl(UrlDataStorage.ServerUrl.Prod.url).client(OkHttpClient())
            .addConverterFactory(provideConverterFactory()).build()
        val viewModel = SplashScreenViewModel(ConfigInteractorImpl(provideApi<ConfigApi>(retrofit)), storage)
        val actions = mutableListOf<SplashScreenAction>()
        // Collection starts on Unconfined before any looper idling, so the first action is not
        // missed.
        CoroutineScope(Dispatchers.Unconfined).launch { viewModel.viewActions().collect { actions += it } }
        return viewModel to actions
    }

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        // Checks the condition first, then idles and sleeps briefly; the closing assert fails the
        // test on timeout.
        while (System.currentTimeMillis() < deadline && !done()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test
    fun aServedVersionNotNewerThanTheAppLeadsToOnboardingFirstAndToMainOnceItWasViewed() {
        val (_, first) = viewModel()
        await { first.isNotEmpty() }
        assertEquals(listOf(SplashScreenAction.NavigateToOnboarding), first)

        // Marking onboarding as viewed before the second view model is built changes its
        // destination to main.
        runBlocking { storage.setOnboardingViewed() }
        val (_, second) = viewModel()
        await { second.isNotEmpty() }
        assertEquals(listOf(SplashScreenAction.NavigateToMain), second)
    }

    @Test
    fun aServedVersionNewerThanTheAppShowsTheUpdateErrorAndNavigatesNowhere() {
        // Editing the served content.json before the view model exists sets the version it loads
        // to 6.10.0, which the view model treats as newer than the app.
        standIn.server.data.json("content.json").asJsonObject["version"].asJsonObject.addProperty("version", "6.10.0")
        val (viewModel, actions) = viewModel()
        await { viewModel.viewState.error != null }
        assertEquals(AppException.ExpireVersionException, viewModel.viewState.error)
        // One more idle after the error lets any pending navigation run, so an empty list means
        // that none was sent.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(actions.isEmpty())
    }
}
