/*
 * Reads the current Configuration from composition to report device traits: a tablet check based
 * on smallest screen width and a landscape check based on orientation.
 */
package com.eltedor.domashniy.domashniy_compose.utils

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalConfiguration

@Composable
@ReadOnlyComposable
fun isTablet(): Boolean {
    val configuration = LocalConfiguration.current
    // Smallest width ignores rotation, so a phone turned sideways still counts as non-tablet.
    return configuration.smallestScreenWidthDp >= 600 // 7+ дюймов
}

@Composable
@ReadOnlyComposable
fun isLandscape(): Boolean {
    return LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
}
