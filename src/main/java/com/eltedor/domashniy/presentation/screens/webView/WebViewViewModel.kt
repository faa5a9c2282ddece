/*
 * Turns the web-view route and the stored user token into screen state. The state starts as
 * Preload. A coroutine tied to the view model then collects the token flow and, on each emission,
 * publishes Data with the route's title and link and headers built from that token.
 */
package com.eltedor.domashniy.presentation.screens.webView

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.navigation.AppRoute
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WebViewViewModel(
    private val route: AppRoute.WebView,
    private val tokenDataStorage: UserTokenDataStorage,
) : ViewModel() {


    private val _stateScreen =
        MutableStateFlow<UiState>(UiState.Preload)
    val stateScreen: StateFlow<UiState> = _stateScreen.asStateFlow()

    init {
        viewModelScope.launch {
            // Each token emission replaces the whole Data state, so a changed or cleared token
            // changes the headers the page loads with.
            tokenDataStorage.userTokenFlow.collect {
                _stateScreen.value = UiState.Data(
                    title = route.title,
                    link = route.link,
                    header = getHeaders(it)
                )
            }
        }
    }

    private fun getHeaders(token: String?): Map<String, String> {
        return buildMap {
            put(APP_DETAILS_HEADER_KEY, APP_DETAILS_HEADER_VALUE)
            // A null, empty or whitespace-only token adds no auth header, leaving only
            // app-details.
            if (!token.isNullOrBlank()) {
                put(JWT_TOKEN_HEADER_KEY, token)
            }
        }
    }

    companion object {
        private const val APP_DETAILS_HEADER_KEY = "app-details"
        private const val APP_DETAILS_HEADER_VALUE = "android"

        private const val JWT_TOKEN_HEADER_KEY = "X-App-Authorization"
    }

    sealed interface UiState {
        data object Preload : UiState
        data class Data(
            val title: String,
            val link: String,
            val header: Map<String, String>,
        ) : UiState
    }
}
