/*
 * The splash screen's single view event is Retry.
 */
package com.eltedor.domashniy.presentation.screens.splash.models

sealed interface SplashScreenEvent {
    data object Retry : SplashScreenEvent
}
