/*
 * Maps the Compose configuration's orientation to ScreenOrientation, either passing it to a
 * callback or returning it during composition; every value other than landscape counts as
 * portrait.
 */
package com.eltedor.domashniy.domashniy_compose.components.utils

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalConfiguration

@Composable
fun OrientationListener(onOrientationChanged: (ScreenOrientation) -> Unit) {
    val configuration = LocalConfiguration.current

    // Keyed on orientation, so the callback fires on first composition and again only when the
    // orientation changes.
    LaunchedEffect(configuration.orientation) {
        val orientation = when (configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> ScreenOrientation.LANDSCAPE
            else -> ScreenOrientation.PORTRAIT
        }
        onOrientationChanged(orientation)
    }
}

@Composable
fun currentOrientation(): ScreenOrientation {
    val configuration = LocalConfiguration.current
    return when (configuration.orientation) {
        Configuration.ORIENTATION_LANDSCAPE -> ScreenOrientation.LANDSCAPE
        else -> ScreenOrientation.PORTRAIT
    }
}
