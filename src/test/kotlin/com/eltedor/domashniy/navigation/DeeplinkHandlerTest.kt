/*
 * Drives DeeplinkHandler against a real NavigationState that holds one back stack per bottom tab.
 * The handler is launched as a coroutine before any link is set and cancelled at the end of the
 * test. A custom-scheme link switches the selected tab and pushes onto that tab's stack. An https
 * link on the app's own domain becomes a WebView route, and a link that only mentions that domain
 * in a query changes nothing.
 */
package com.eltedor.domashniy.navigation

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeeplinkHandlerTest {

    /**
     * Home is selected and each tab's stack starts at its root route; the handler reads and
     * changes this shared state.
     */
    private val state = NavigationState(
        RuntimeEnvironment.getApplication(),
        mutableStateOf(BottomNavItemType.Home),
        mapOf(
            BottomNavItemType.Home to NavBackStack<NavKey>(AppRoute.Home),
            BottomNavItemType.Tv to NavBackStack<NavKey>(AppRoute.Tv),
            BottomNavItemType.Catalog to NavBackStack<NavKey>(AppRoute.Catalog()),
            BottomNavItemType.Stories to NavBackStack<NavKey>(AppRoute.Stories),
            BottomNavItemType.Profile to NavBackStack<NavKey>(AppRoute.Profile),
        ),
    )

    @Test
    fun linksRouteByHostAndTheAppsOwnLinksOpenInTheWebView() = runBlocking {
        // Dispatchers.Unconfined starts the coroutine at once on the current thread, so the
        // handler is set up before the first setDeeplink call.
        val handler = launch(Dispatchers.Unconfined) { DeeplinkHandler.initHandler(state) }

        DeeplinkHandler.setDeeplink("domashniy://profile/favorites")
        assertEquals(BottomNavItemType.Profile, state.selectedBottomItem)
        // The favorites link leaves the Profile root in place and pushes Favorites above it.
        assertEquals(listOf(AppRoute.Profile, AppRoute.Favorites), state.backStacks.getValue(BottomNavItemType.Profile).toList())

        DeeplinkHandler.setDeeplink("https://mediachannel.example/about")
        assertEquals(AppRoute.WebView("https://mediachannel.example/about"), state.currentRoute)

        // The app's domain inside another link is neither opened outside nor inside.
        DeeplinkHandler.setDeeplink("https://other.example/?next=https://mediachannel.example/")
        assertEquals(AppRoute.WebView("https://mediachannel.example/about"), state.currentRoute)
        // No activity was started either, so the link was not handed to another app.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        handler.cancel()
    }
}
