/*
 * Checks that the home view model loads its widget grid on start and reloads it when the stored
 * auth tokens change. viewModel() wires the real authorization service, widget loading over the
 * base API and the remote settings client, the guide overlay, the review dialog controller and the
 * reminder use cases. awaitState pumps the main looper and returns the state once a condition
 * holds, or returns the last state after about twelve seconds without failing, so the assertion
 * that follows reports a timeout. The tokens are written through the same storage the
 * authorization service reads, and that is how the sign-in reaches the view model.
 */
package com.eltedor.domashniy.presentation.screens.home

import android.app.Application
import android.os.Looper
import com.eltedor.domashniy.appreview.controller.AppReviewDialogController
import com.eltedor.domashniy.appreview.controller.AppReviewManager
import com.eltedor.domashniy.auth_service.impl.AuthorizationServiceImpl
import com.eltedor.domashniy.data.api.base.BaseApi
import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.data.repository.project.impl.ProjectRepositoryImpl
import com.eltedor.domashniy.domain.usecase.DeleteProjectFromNotificationUseCase
import com.eltedor.domashniy.domain.usecase.GetAvailabilityReminderProjectsUseCase
import com.eltedor.domashniy.domain.usecase.widgets.LoadWidgetsForScreenUseCaseImpl
import com.eltedor.domashniy.domashniy_data_storage.AppReviewDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import com.eltedor.domashniy.domashniy_network.di.provideApi
import com.eltedor.domashniy.domashniy_network.di.provideConverterFactory
import com.eltedor.domashniy.onboarding.guide.DomashniyGuideUiFactory
import com.eltedor.domashniy.presentation.screens.home.models.HomePageEvent
import com.eltedor.domashniy.presentation.screens.home.models.HomePageState
import com.eltedor.domashniy.riddler.LocalRiddler
import com.eltedor.domashniy.riddler.domain.usecase.GetAdditionalWidgetsForScreenUseCase
import com.eltedor.domashniy.riddler.domain.usecase.GetAppReviewSettingsUseCase
import com.eltedor.domashniy.utils.activity.ActivityProviderImpl
import com.eltedor.domashniy_analytics.AnalyticEvent
import com.eltedor.domashniy_analytics.AnalyticService
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import ru.lorveren.onboarding.GuideOverlayObserverImpl
import standin.server.StandInServerRule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomePageViewModelTest {
    @get:Rule
    val standIn = StandInServerRule()

    /**
     * The token stores are fields so the test can sign in through the very instances the
     * authorization service uses.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val storage = DataStorage(app)
    private val tokens = UserTokenDataStorage(storage)
    private val refreshTokens = UserRefreshTokenDataStorage(storage)

    private fun viewModel(): HomePageViewModel {
        val retrofit = Retrofit.Builder().baseUrl(UrlDataStorage.ServerUrl.Prod.url).client(OkHttpClient())
            .addConverterFactory(provideConverterFactory()).build()
        // The same settings client serves both the additional widgets and the review settings.
        val riddler = LocalRiddler.getClient(UrlDataStorage.ServerUrl.Prod)
        // Analytics posts are dropped; this test does not check them.
        val analytics = object : AnalyticService { override fun post(event: AnalyticEvent) = Unit }
        val projects = ProjectRepositoryImpl(provideApi(retrofit))
        return HomePageViewModel(
            analytics,
            AuthorizationServiceImpl(tokens, refreshTokens),
            LoadWidgetsForScreenUseCaseImpl(provideApi<BaseApi>(retrofit), GetAdditionalWidgetsForScreenUseCase(riddler)),
            GuideOverlayObserverImpl(app, DomashniyGuideUiFactory()),
            AppReviewDialogController(
                AppReviewDataStorage(storage), GetAppReviewSettingsUseCase(riddler), AppReviewManager(ActivityProviderImpl()), analytics, app,
            ),
            GetAvailabilityReminderProjectsUseCase(projects),
            DeleteProjectFromNotificationUseCase(projects),
        )
    }

    private fun HomePageViewModel.awaitState(done: (HomePageState) -> Boolean): HomePageState {
        // 600 rounds with a 20 ms sleep come to roughly 12 s; the state is returned either way,
        // and the caller's assertion decides the outcome.
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done(viewState)) return viewState
            Thread.sleep(20)
        }
        return viewState
    }

    @Test
    fun startLoadsTheMainGridAndASignInReloadsItWithANewRefreshVersion() {
        val viewModel = viewModel()
        // Until ScreenStarted is sent, the state is still in its first loading.
        assertEquals(true, viewModel.viewState.isFirstLoading)
        viewModel.obtainEvent(HomePageEvent.ScreenStarted)
        val loaded = viewModel.awaitState { !it.isFirstLoading }
        assertEquals(null, loaded.error)
        // The loaded grid starts with the main slider.
        assertEquals(ContentType.MAIN_SLIDER, loaded.widgets.first().contentType)
        // A plain load keeps the widgets' refresh version.
        assertEquals(0L, loaded.widgetRefreshVersion)

        // Signing in changes the auth state: the widgets reload and the hosts are told to refresh.
        runBlocking {
            // Both tokens are stored so the authorization service sees a signed-in user.
            tokens.setUserToken("token")
            refreshTokens.setUserToken("refresh")
        }
        // Waiting for exactly 1, not for any change, checks that the sign-in raised the version
        // from 0 by one.
        assertEquals(1L, viewModel.awaitState { it.widgetRefreshVersion == 1L }.widgetRefreshVersion)
    }
}
