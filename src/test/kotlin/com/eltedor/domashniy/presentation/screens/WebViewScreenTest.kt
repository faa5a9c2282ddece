/*
 * Renders the web view screen in a Robolectric activity and checks the URL and headers its WebView
 * loads. The screen gets a navigation state whose home back stack ends at the web route, and its
 * view model reads the token from storage. The test finds the WebView by walking the view tree and
 * reads what its shadow last loaded. Storing a token afterwards must bring a second load that
 * carries the authorization header.
 */
package com.eltedor.domashniy.presentation.screens

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.BottomNavItemType
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.presentation.screens.webView.WebViewScreen
import com.eltedor.domashniy.presentation.screens.webView.WebViewViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewScreenTest {
    @get:org.junit.Rule
    val composeDispatch = testing.ComposeDispatchRule()


    /**
     * Depth-first: returns this view if it is a WebView, otherwise the first WebView found among
     * the children in order, or null when there is none.
     */
    private fun View.webView(): WebView? = this as? WebView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).webView() } }

    @Test
    fun theLinkLoadsWithTheAppHeaderAndAgainWithTheUsersTokenOnceThereIsOne() {
        val tokens = UserTokenDataStorage(DataStorage(RuntimeEnvironment.getApplication()))
        val route = AppRoute.WebView("https://mediachannel.example/about", "О нас")
        val model = WebViewViewModel(route, tokens)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // A back stack of Home followed by the web route puts the screen on top of the home tab.
        val navigationState = NavigationState(
            activity,
            mutableStateOf(BottomNavItemType.Home),
            mapOf(BottomNavItemType.Home to NavBackStack<NavKey>(AppRoute.Home, route)),
        )
        activity.setContent { WebViewScreen(navigationState, model) }
        // Looked up afresh on each call, so it returns null until the screen has created the
        // WebView.
        fun loaded() = activity.window.decorView.webView()?.let { shadowOf(it) }

        awaitMain { loaded()?.lastLoadedUrl != null }
        assertEquals(route.link, loaded()!!.lastLoadedUrl)
        // The guest load carries only the app header.
        assertEquals(mapOf("app-details" to "android"), loaded()!!.lastAdditionalHttpHeaders)

        runBlocking { tokens.setUserToken("jwt-1") }
        // A header count of 2 marks the reload that adds the token.
        awaitMain { loaded()!!.lastAdditionalHttpHeaders.size == 2 }
        assertEquals(mapOf("app-details" to "android", "X-App-Authorization" to "jwt-1"), loaded()!!.lastAdditionalHttpHeaders)
    }
}
