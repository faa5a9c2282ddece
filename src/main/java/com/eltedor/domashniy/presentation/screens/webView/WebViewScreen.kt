/*
 * Collects the view model's screen state and shows either a preload widget or a toolbar over a
 * full-size WebView. The WebView is built once by factory. update calls loadUrl with the link and
 * header map on first composition and again whenever the Data it reads changes.
 */
package com.eltedor.domashniy.presentation.screens.webView

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.eltedor.domashniy.domashniy_compose.components.toolbar.ToolbarShadow
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.presentation.tools.PreloadWidget

/**
 * In-app web view of the route's link, loaded with the view model's headers (app details and the
 * user's token).
 */
@Composable
fun WebViewScreen(
    navigationState: NavigationState,
    model: WebViewViewModel,
) {
    // By default, collection pauses while the lifecycle is below STARTED.
    val state by model.stateScreen.collectAsStateWithLifecycle()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.white),
    ) {
        // Copying the delegated state into a local lets the when branches smart-cast it to Data.
        when (val screen = state) {
            // While Preload shows, the AndroidView leaves composition and its WebView is dropped,
            // so the next Data builds a new one.
            WebViewViewModel.UiState.Preload -> PreloadWidget()
            is WebViewViewModel.UiState.Data -> {
                ToolbarShadow(title = screen.title, onNavigationClick = { navigationState.onBack() })
                AndroidView(
                    modifier = Modifier.fillMaxSize(),
                    factory = { context ->
                        WebView(context).apply {
                            // MATCH_PARENT lets the view fill the space that fillMaxSize gives the
                            // AndroidView.
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            // Followed links stay inside this WebView.
                            webViewClient = WebViewClient()
                        }
                    },
                    // A new state (the token changed) loads the page again with the new headers.
                    update = { webView -> webView.loadUrl(screen.link, screen.header) }
                )
            }
        }
    }
}
