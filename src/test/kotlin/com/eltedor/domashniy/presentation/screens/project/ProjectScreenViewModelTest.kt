package com.eltedor.domashniy.presentation.screens.project

import android.app.Application
import com.eltedor.domashniy.auth_service.impl.AuthorizationServiceImpl
import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.data.api.project.ProjectApi
import com.eltedor.domashniy.data.dataSourceImpl.FavoritesDataSource
import com.eltedor.domashniy.data.dataSourceImpl.HideTrackDataSource
import com.eltedor.domashniy.data.dataSourceImpl.TrackByHubIdDataSource
import com.eltedor.domashniy.data.mappers.project.HighlightTrackMapper
import com.eltedor.domashniy.data.mappers.project.ProjectSeriesMapper
import com.eltedor.domashniy.data.mappers.widgets.WidgetsMapper
import com.eltedor.domashniy.data.repository.project.impl.ProjectRepositoryImpl
import com.eltedor.domashniy.data.repository.user_repo.impl.UserRepositoryImpl
import com.eltedor.domashniy.domain.interactors.project.ProjectInteractor
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domain.usecase.DeleteProjectFromNotificationUseCase
import com.eltedor.domashniy.domain.usecase.SendProjectForNotificationUseCase
import com.eltedor.domashniy.domain.usecase.widgets.LoadWidgetsForScreenUseCaseImpl
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.ViewedStoriesDataStorage
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import com.eltedor.domashniy.domashniy_data_storage.beholder.impl.BeholderUrlDataStorageImpl
import com.eltedor.domashniy.domashniy_network.di.provideApi
import com.eltedor.domashniy.domashniy_network.di.provideConverterFactory
import com.eltedor.domashniy.domashniy_network.httpclient.interceptors.TokenInterceptor
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.presentation.screens.project.models.ProjectScreenAction
import com.eltedor.domashniy.presentation.screens.project.models.ProjectScreenEvent
import com.eltedor.domashniy.presentation.screens.project.models.ProjectScreenState
import com.eltedor.domashniy.presentation.screens.project.models.header.HeaderButtonData
import com.eltedor.domashniy.riddler.LocalRiddler
import com.eltedor.domashniy.riddler.domain.usecase.GetAdditionalWidgetsForScreenUseCase
import com.eltedor.domashniy_analytics.AnalyticEvent
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.MindboxEventTracker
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteEventBusImpl
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteUseCaseImpl
import standin.server.StandInServerRule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProjectScreenViewModelTest {
    @get:Rule
    val standIn = StandInServerRule()

    private val app = RuntimeEnvironment.getApplication()
    private val storage = DataStorage(app)
    private val tokens = UserTokenDataStorage(storage)
    private val refreshTokens = UserRefreshTokenDataStorage(storage)
    private val auth = AuthorizationServiceImpl(tokens, refreshTokens)
    private val retrofit = Retrofit.Builder().baseUrl(UrlDataStorage.ServerUrl.Prod.url)
        .client(OkHttpClient.Builder().addInterceptor(TokenInterceptor(auth)).build())
        .addConverterFactory(provideConverterFactory()).build()
    private val analytics = mutableListOf<AnalyticEvent>()

    private fun viewModel(projectId: String): ProjectScreenViewModel {
        val projectApi: ProjectApi = provideApi(retrofit)
        // The app starts the viewing-progress store at launch (its host stored by an earlier start); the screen reads
        // its local events.
        val beholder = LocalBeholder(app, BeholderUrlDataStorageImpl(storage), tokens)
            .apply { runBlocking { BeholderUrlDataStorageImpl(storage).addUrl("beholder.tv.example"); init(LocalRiddler.getClient(UrlDataStorage.ServerUrl.Prod)) } }
        val projects = ProjectRepositoryImpl(projectApi)
        val interactor = ProjectInteractor(
            app, projectApi, beholder, ProjectSeriesMapper(auth), HighlightTrackMapper(auth), auth, TrackByHubIdDataSource(projectApi),
            LoadWidgetsForScreenUseCaseImpl(provideApi(retrofit), GetAdditionalWidgetsForScreenUseCase(LocalRiddler.getClient(UrlDataStorage.ServerUrl.Prod))),
            WidgetsMapper(auth, beholder, ViewedStoriesDataStorage(storage)),
            SendProjectForNotificationUseCase(projects), DeleteProjectFromNotificationUseCase(projects),
        )
        return ProjectScreenViewModel(
            AppRoute.Project(projectId), interactor, auth,
            object : AnalyticService { override fun post(event: AnalyticEvent) { analytics += event } },
            FavoriteUseCaseImpl(UserRepositoryImpl(HideTrackDataSource(provideApi(retrofit)), FavoritesDataSource(provideApi(retrofit)))),
            FavoriteEventBusImpl(),
            object : MindboxEventTracker {
                override fun trackAuthorization(customerId: String, email: String) = Unit
                override fun trackAppOpen(customerId: String) = Unit
                override fun trackContentView(contentId: String) = Unit
                override fun trackContentPageView(contentId: String) = Unit
            },
        )
    }

    private fun signIn(email: String = "viewer@mail.ru") = runBlocking {
        val user = standIn.server.accounts.register(email, "password1")!!
        val (access, refresh) = standIn.server.accounts.issue(user)
        tokens.setUserToken(access)
        refreshTokens.setUserToken(refresh)
        user
    }

    private fun <T> await(read: () -> T, until: (T) -> Boolean): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            read().let { if (until(it)) return it }
            Thread.sleep(20)
        }
        return read().also { assertTrue(it.toString(), until(it)) }
    }

    private fun ProjectScreenViewModel.loaded(): ProjectScreenState = await({ viewState }) { !it.isLoading && it.projectHeaderData.title.isNotEmpty() }

    @Test
    fun aSerialLoadsItsSeasonsEpisodesAndSeeAlsoAndAMovieItsWatchButton() {
        val viewModel = viewModel("101")
        val state = viewModel.loaded()
        assertEquals("Дом у озера", state.projectHeaderData.title)
        assertEquals(listOf("1 сезон" to true, "2 сезон" to false), state.seasonsTabItems!!.map { it.title to it.isSelected })
        assertEquals(listOf("1011"), state.series!!.map { it.seasonId }.distinct())
        assertTrue(state.isVisibleSeries)
        assertTrue(state.widgetsList.last().items.first() is WidgetItemEntity.ProjectSeeAlsoItemEntity)

        // Switching the tab shows that season's episodes from the loaded data.
        viewModel.obtainEvent(ProjectScreenEvent.SeasonTabChangedClick(state.seasonsTabItems!![1]))
        assertEquals(listOf("1012"), viewModel.viewState.series!!.map { it.seasonId }.distinct())
        assertEquals(listOf(false, true), viewModel.viewState.seasonsTabItems!!.map { it.isSelected })

        // A movie shows its track instead of seasons; a guest who has not watched it is offered to start it.
        val movie = viewModel("102").loaded()
        assertEquals(false, movie.isVisibleSeries)
        val button = movie.projectHeaderData.headerButton as HeaderButtonData.FirstWatching
        assertEquals(movie.highlightTrackEntity!!.id, button.trackHubId)
    }

    @Test
    fun favouriteAsksAGuestToSignInThenIsStoredAndTheReminderTogglesOnTheServer() {
        val viewModel = viewModel("105")
        viewModel.loaded()
        val actions = mutableListOf<ProjectScreenAction>()
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { viewModel.viewActions().collect { actions += it } }

        viewModel.obtainEvent(ProjectScreenEvent.FavoriteClick)
        assertTrue(viewModel.viewState.isShowAuth)
        assertTrue(standIn.server.requests.none { "/favorites/projects/105" in it })

        // Back from sign-in, the pending favourite goes through.
        val user = signIn()
        await({ auth.isAuth() }) { it }
        viewModel.obtainEvent(ProjectScreenEvent.CheckLogicAfterAuth)
        await({ user.favorites.toSet() }) { it == setOf("105") }
        await({ actions.toList() }) { ProjectScreenAction.ShowFavoriteActionSnackBar(true) in it }
        collector.cancel()

        val signedIn = viewModel("105")
        assertTrue(signedIn.loaded().isFavorite)
        signedIn.obtainEvent(ProjectScreenEvent.NotificationButtonClick)
        await({ user.reminders.toSet() }) { it == setOf("105") }
        await({ signedIn.viewState }) { it.notifyOnAvailability && !it.isLoadingNotificationFlow }
        signedIn.obtainEvent(ProjectScreenEvent.NotificationButtonClick)
        await({ user.reminders.toSet() }) { it.isEmpty() }
        assertEquals(false, await({ signedIn.viewState }) { !it.isLoadingNotificationFlow }.notifyOnAvailability)
    }
}
