/*
 * Closed set of splash actions: navigate to main or to onboarding.
 */
package com.eltedor.domashniy.presentation.screens.splash.models

sealed interface SplashScreenAction {
    data object NavigateToMain : SplashScreenAction
    data object NavigateToOnboarding : SplashScreenAction
}
