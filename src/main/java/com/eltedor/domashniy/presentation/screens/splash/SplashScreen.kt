/*
 * Registers the splash destination and draws its screen from a view model that exposes a state
 * stream and a one-shot action stream. On entry the screen hides the bottom navigation and
 * forwards each navigation action to callbacks bound to NavigationState. It then animates between
 * a preload indicator and an error widget: a network error offers a retry, an expired version
 * opens the store listing, and closing finishes the activity.
 */
package com.eltedor.domashniy.presentation.screens.splash

import android.content.ActivityNotFoundException
import android.content.Intent

import androidx.activity.compose.LocalActivity
import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.core.net.toUri
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey

import com.eltedor.domashniy.domashniy_compose.components.ExceptionType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionWidget
import com.eltedor.domashniy.domashniy_compose.extensions.LocalBottomNavVisibility
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.presentation.screens.splash.models.SplashScreenAction
import com.eltedor.domashniy.presentation.screens.splash.models.SplashScreenEvent
import com.eltedor.domashniy.presentation.tools.PreloadWidget
import com.eltedor.domashniy.utils.exceptions.AppException

import kotlinx.coroutines.flow.collectLatest

import org.koin.compose.viewmodel.koinViewModel

/**
 * Passes method references, so the screen only sees two plain callbacks.
 */
fun EntryProviderScope<NavKey>.splashEntry(navigationState: NavigationState) {
    entry<AppRoute.Splash> {
        SplashScreen(navigationState::showMain, navigationState::showOnboarding)
    }
}

@Composable
fun SplashScreen(
    navigateToMain: () -> Unit,
    navigateToOnboarding: () -> Unit,
    viewModel: SplashScreenViewModel = koinViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED.
    val state = viewModel.viewStates().collectAsStateWithLifecycle()
    val activity = LocalActivity.current
    val bottomNavVisibility = LocalBottomNavVisibility.current
    // The Unit key runs this once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) { bottomNavVisibility.value = false }

    LaunchedEffect(Unit) {
        // The collector lives as long as the screen stays composed; collectLatest cancels an
        // unfinished handler when a newer action arrives.
        viewModel.viewActions().collectLatest {
            when (it) {
                SplashScreenAction.NavigateToMain ->
                    navigateToMain.invoke()

                SplashScreenAction.NavigateToOnboarding ->
                    navigateToOnboarding()
            }
        }
    }

    // The target is a Boolean, so switching from one error kind to another does not animate.
    AnimatedContent(
        state.value.error != null
    ) { isError ->
        if (isError) {
            // The state is read live, so if the error is cleared while an outgoing error frame is
            // still animating, the null branch draws nothing; error types without a branch draw
            // nothing too.
            when (state.value.error) {
                null -> {
                }
                AppException.NetworkException -> ExceptionWidget(
                    exceptionType = ExceptionType.NetworkException,
                    screen = "main",
                    onCloseClick = { activity?.finish() },
                ) {
                    // The effect of Retry is decided by the view model.
                    viewModel.obtainEvent(SplashScreenEvent.Retry)
                }

                AppException.ExpireVersionException ->
                    ExceptionWidget(
                        exceptionType = ExceptionType.ExpireException,
                        screen = "main",
                        onCloseClick = { activity?.finish() },
                    ) {
                        // Open the store app, falling back to the web page when no store app is installed
                        try {
                            // With no activity, the safe calls make both attempts do nothing.
                            activity?.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    "market://details?id=${activity.packageName}".toUri()
                                )
                            )
                        } catch (e: ActivityNotFoundException) {
                            // Reached only when no app handles the market URI.
                            activity?.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    "https://play.google.com/store/apps/details?id=${activity.packageName}".toUri()
                                )
                            )
                        }
                    }

                else -> {
                }
            }
        } else {
            // Shown whenever the error is null.
            PreloadWidget()
        }
    }
}
