/*
 * Sets whether the hosting activity's status and navigation bar icons draw dark, re-applying when
 * either flag changes; the navigation flag defaults to the status flag.
 */
package com.eltedor.domashniy.domashniy_compose.components.utils

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowInsetsControllerCompat

@Composable
fun SystemAppearance(
    useDarkStatusBarIcons: Boolean,    // Status bar (сверху)
    useDarkNavigationBarIcons: Boolean = useDarkStatusBarIcons // Navigation bar (снизу)
) {
    val view = LocalView.current
    LaunchedEffect(useDarkStatusBarIcons, useDarkNavigationBarIcons) {
        // Requires the view's context to be an Activity itself; any other context makes this cast
        // throw.
        val window = (view.context as Activity).window
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = useDarkStatusBarIcons
        insetsController.isAppearanceLightNavigationBars = useDarkNavigationBarIcons
    }
}
