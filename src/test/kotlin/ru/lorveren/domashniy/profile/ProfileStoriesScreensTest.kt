/*
 * Hosts each profile stories screen in a Robolectric ComponentActivity through Compose, with a
 * Koin module that supplies a no-op AnalyticService. Each test then calls the SDK's own view model
 * directly and checks where the NavigationState ends up or which setting was stored. host must run
 * first, because the view model exists only once the composition has created it under its key.
 * tearDown destroys the activity and stops Koin, so the next test's startKoin begins from an empty
 * global context.
 */
package ru.lorveren.domashniy.profile

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.favorites.models.domain.TrackName
import com.ctc.media.sdk.likes.LikeScreenViewModel
import com.ctc.media.sdk.likes.models.LikedTrack
import com.ctc.media.sdk.projects.models.domain.TrackType
import com.ctc.media.sdk.subtitles.SubtitlesViewModel
import com.ctc.media.sdk.subtitles.repositories.SubtitleLanguageRepository
import com.ctc.media.sdk.viewinghistory.ViewingHistoryViewModel
import com.ctc.media.sdk.viewinghistory.models.domain.ViewingHistory
import com.ctc.media.sdk.viewinghistory.models.domain.ViewingHistoryAttributes
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.BottomNavItemType
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy_analytics.AnalyticEvent
import com.eltedor.domashniy_analytics.AnalyticService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import ru.lorveren.domashniy.profile.presentation.screens.likes.LikesScreen
import ru.lorveren.domashniy.profile.presentation.screens.subtitles.SubtitlesSettingsScreen
import ru.lorveren.domashniy.profile.presentation.screens.viewinghistory.ViewingHistoryScreen
import standin.server.StandInServerRule

/** The profile's stories screens (likes, viewing history, subtitles) host the SDK's screens and route their taps. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileStoriesScreensTest {
    @get:org.junit.Rule
    val composeDispatch = testing.ComposeDispatchRule()

    @get:Rule
    val standIn = StandInServerRule()

    /**
     * Set by host so tearDown can destroy the activity; it stays null in a test that never hosts a
     * screen.
     */
    private var controller: ActivityController<ComponentActivity>? = null

    @After
    fun tearDown() {
        // The screen's view models and composition end with the activity.
        controller?.pause()?.stop()?.destroy()
        // Koin's global context would still be running otherwise, and startKoin in the next test's
        // host would fail.
        stopKoin()
    }

    /**
     * One StoriesSdk per test instance. It is passed to the hosted screen, and in the likes test a
     * guest is signed into it before hosting.
     */
    private val sdk = StoriesSdk(RuntimeEnvironment.getApplication(), appId = "domashniy", userAuthenticationCallback = { })

    /** Composes a profile route's screen and hands back its host activity and navigation. */
    private fun host(screen: @Composable (NavigationState, StoriesSdk) -> Unit): Pair<ComponentActivity, NavigationState> {
        // Only the AnalyticService binding is registered; it drops every event.
        startKoin { modules(module { single<AnalyticService> { object : AnalyticService { override fun post(event: AnalyticEvent) {} } } }) }
        // setup() takes the activity through create, start and resume before content is set.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().also { controller = it }.get()
        // Only the Profile tab is given, with a back stack starting at AppRoute.Profile;
        // awaitRoute treats any other current route as the result of a tap.
        val navigation = NavigationState(
            activity,
            mutableStateOf(BottomNavItemType.Profile),
            mapOf(BottomNavItemType.Profile to NavBackStack<NavKey>(AppRoute.Profile)),
        )
        activity.setContent { screen(navigation, sdk) }
        // Idling runs the first composition, so the screen's view models exist when the test
        // fetches them.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to navigation
    }

    /** The view model the SDK's screen made for itself (the factory refuses to make another). */
    private inline fun <reified T : ViewModel> ComponentActivity.screenViewModel(key: String): T =
        ViewModelProvider(this, object : ViewModelProvider.Factory {})[key, T::class.java]

    /**
     * Polls 250 times at 20 ms (about 5 seconds), idling the main looper each round. It returns
     * the first route other than Profile, or Profile on timeout, which then fails the caller's
     * equality check.
     */
    private fun awaitRoute(navigation: NavigationState): AppRoute {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (navigation.currentRoute != AppRoute.Profile) return navigation.currentRoute
            Thread.sleep(20)
        }
        return navigation.currentRoute
    }

    @Test
    fun viewingHistoryOpensTheWatchedTrackOfItsProjectFromTheHistory() {
        val (activity, navigation) = host { navigationState, sdk -> ViewingHistoryScreen(navigationState, sdk) }

        // The history item is for project 101, track 7, and the route must carry both with
        // useHistory true.
        activity.screenViewModel<ViewingHistoryViewModel>("stories_viewing_history").onItemClick(
            ViewingHistory(1, "history", ViewingHistoryAttributes(101, "Дом у озера", 7, TrackType.EPISODE, 1, 3, null, null)),
        )

        assertEquals(AppRoute.StoriesProject(101, 7, useHistory = true), awaitRoute(navigation))
    }

    @Test
    fun aLikedTrackOpensItsProjectAtThatTrackWithoutTheHistory() {
        // Signs a guest into the SDK before the likes screen is hosted; getOrThrow fails the test
        // if sign-in fails.
        runBlocking { sdk.authService.signInGuestUser("guest-likes").getOrThrow() }
        val (activity, navigation) = host { navigationState, sdk -> LikesScreen(navigationState, sdk) }

        // The SDK finds the project, then hands the wrapper's link factory's link, with the track, to its router.
        activity.screenViewModel<LikeScreenViewModel>("stories_likes").onTrackClick(LikedTrack(7, 101, "Дом у озера", TrackName.Trailer, null))

        // A liked track opens the same project and track as history does, but with useHistory
        // false.
        assertEquals(AppRoute.StoriesProject(101, 7, useHistory = false), awaitRoute(navigation))
    }

    @Test
    fun aChosenSubtitleLanguageAppliesAtOnceAndIsKept() {
        val (activity, _) = host { navigationState, sdk -> SubtitlesSettingsScreen(navigationState, sdk = sdk) }
        // Fetched after host, so it is the instance the composed screen uses.
        val viewModel = activity.screenViewModel<SubtitlesViewModel>("stories_subtitles")
        // The screen has read the current language (the host's settings, off the main thread) before a choice.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

        // The profile's router confirms without a dialog.
        viewModel.choose("en")
        // Gives the choice about a second of looper idling to be applied and saved before the
        // checks.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

        // The view model's selection shows the choice applied at once.
        assertEquals("en", viewModel.selected.value)
        // Reading the repository from the SDK's Kodein container shows that the language was also
        // stored, not only held in view state.
        assertEquals("en", runBlocking { sdk.di.direct.instance<SubtitleLanguageRepository>().getSubtitleLanguage() })
    }
}
