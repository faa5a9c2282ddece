/*
 * Splash state, which starts as loading with no error.
 */
package com.eltedor.domashniy.presentation.screens.splash.models

data class SplashScreenState(
    val isLoading: Boolean = true,
    val error: Throwable? = null,
)
