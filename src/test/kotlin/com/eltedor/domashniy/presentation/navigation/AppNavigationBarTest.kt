/*
 * Renders AppNavigationBar in a ComponentActivity and checks tab taps against the NavigationState
 * that rememberNavigationState creates inside the composition. Koin is started with the onboarding
 * and analytics modules when the test instance is created and stopped after the test. Analytics go
 * to a local AnalyticService that collects the events in a list. Taps find a tab by its visible
 * label through AppDriver, after AppDriver.settle(200) has run once the content is set.
 */
package com.eltedor.domashniy.presentation.navigation

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import com.eltedor.domashniy.analytics.events.menu.MenuItemEvent
import com.eltedor.domashniy.domashniy_compose.extensions.LocalBottomNavVisibility
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.BottomNavItemType
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.navigation.rememberNavigationState
import com.eltedor.domashniy.onboarding.di.onboardingModule
import com.eltedor.domashniy.start.AppDriver
import com.eltedor.domashniy_analytics.AnalyticEvent
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.di.analyticsModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppNavigationBarTest {
    @get:org.junit.Rule
    val composeDispatch = testing.ComposeDispatchRule()


    /**
     * Koin starts in init, so each test instance gets its own container, and tearDown stops it
     * before the next instance starts.
     */
    init {
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(onboardingModule, analyticsModule)
        }
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun tabTapSwitchesAndReportsItAndReselectReturnsToTheTabRoot() {
        val events = mutableListOf<AnalyticEvent>()
        val analytics = object : AnalyticService {
            override fun post(event: AnalyticEvent) {
                events += event
            }
        }
        // lateinit, because the state exists only after setContent composes; reading it earlier
        // would throw.
        lateinit var state: NavigationState
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            // LocalBottomNavVisibility is given a state holding true for the whole composition.
            CompositionLocalProvider(LocalBottomNavVisibility provides mutableStateOf(true)) {
                state = rememberNavigationState(activity)
                AppNavigationBar(isPhone = true, navigationState = state, analyticService = analytics)
            }
        }
        AppDriver.settle(200)

        // Tapping the Profile tab selects it and posts exactly one MenuItemEvent named profile;
        // single() fails on zero events or several.
        AppDriver.tap(activity, "Профиль")
        assertEquals(BottomNavItemType.Profile, state.selectedBottomItem)
        val event = events.single() as MenuItemEvent
        assertEquals("profile", event.name)

        // Favorites is pushed onto the Profile stack, and tapping the already selected tab again
        // pops that stack back to the Profile root alone.
        state.navigateTo(AppRoute.Favorites)
        AppDriver.tap(activity, "Профиль")
        assertEquals(listOf(AppRoute.Profile), state.backStacks.getValue(BottomNavItemType.Profile).toList())
    }
}
