package com.eltedor.domashniy.presentation.screens

import android.app.Application
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.presentation.screens.webView.WebViewViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewViewModelTest {

    @Test
    fun theLinkOpensWithTheAppHeaderAndTheTokenOnlyOnceTheUserHasOne() {
        val tokens = UserTokenDataStorage(DataStorage(RuntimeEnvironment.getApplication()))
        val viewModel = WebViewViewModel(AppRoute.WebView("https://mediachannel.example/about", "О нас"), tokens)
        fun headers(): Map<String, String>? = (viewModel.stateScreen.value as? WebViewViewModel.UiState.Data)?.header

        awaitMain { headers() != null }
        assertEquals(mapOf("app-details" to "android"), headers())
        assertEquals("https://mediachannel.example/about", (viewModel.stateScreen.value as WebViewViewModel.UiState.Data).link)

        runBlocking { tokens.setUserToken("jwt-1") }
        awaitMain { headers()?.size == 2 }
        assertEquals(mapOf("app-details" to "android", "X-App-Authorization" to "jwt-1"), headers())
    }
}
