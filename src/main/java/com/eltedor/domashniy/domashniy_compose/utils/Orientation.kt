/*
 * Reads the current Compose configuration to tell screen class and orientation, so callers re-read
 * both whenever the configuration changes.
 */
package com.eltedor.domashniy.domashniy_compose.utils

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

@Composable
fun isTablet(): Boolean {
    val configuration = LocalConfiguration.current
    // smallestScreenWidthDp does not change with rotation, so a device gives the same answer in
    // portrait and landscape.
    return configuration.smallestScreenWidthDp >= 600 //если ширина объекта больше 600dp(это определяет планшет)
}

@Composable
fun isLandscape(): Boolean {
    val configuration = LocalConfiguration.current
    return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
