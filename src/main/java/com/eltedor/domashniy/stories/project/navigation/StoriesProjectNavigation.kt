/*
 * Registers two navigation entries, the stories project screen and the trailer screen, each
 * getting its StoriesSdk from Koin. The project entry passes the route's project and track ids and
 * the current auth state, and exposes root window insets through a composition local. The trailer
 * entry closes by calling navigationState.onBack.
 */
package com.eltedor.domashniy.stories.project.navigation

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.utils.LocalRootWindowsInsets
import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.stories.project.presentation.StoriesProjectScreen
import com.eltedor.domashniy.stories.project.presentation.trailer.TrailerScreen
import org.koin.compose.koinInject

fun EntryProviderScope<NavKey>.storiesProjectEntries(
    navigationState: NavigationState,
    isPhone: Boolean
) {
    entry<AppRoute.StoriesProject> { route ->
        val sdk = koinInject<StoriesSdk>()
        val view = LocalView.current
        // Falls back to an empty insets object when the view has no root insets, for example when
        // it is not attached, so the composition local always receives a non-null value.
        val rootWindowsInsets = ViewCompat.getRootWindowInsets(view)
            ?: WindowInsetsCompat.Builder().build()


        CompositionLocalProvider(
            LocalRootWindowsInsets provides rootWindowsInsets
        ) {
            StoriesProjectScreen(
                navigationState = navigationState,
                projectId = route.projectId,
                trackId = route.trackId,
                // The app side holds no subscription state; paid episodes go through the SDK's
                // purchase feature.
                isSubscribed = false,
                isAuthorized = koinInject<AuthorizationService>().isAuth(),
                storiesSdk = sdk,
                isVisible = true
            )
        }
    }

    entry<AppRoute.TrailerStories> { route ->
        val close: () -> Unit = remember(navigationState) { navigationState::onBack }
        val sdk = koinInject<StoriesSdk>()

        TrailerScreen(
            onBackClick = close,
            data = route.data,
            sdk = sdk
        )
    }
}
