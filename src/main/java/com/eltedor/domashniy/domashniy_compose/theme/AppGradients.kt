/*
 * Immutable bundle of six named gradient brushes, built by getAppGradients and read through
 * LocalAppGradients.
 */
package com.eltedor.domashniy.domashniy_compose.theme

import androidx.compose.ui.graphics.Brush

class AppGradients(
    val contestBanner: Brush,
    val contestDeshkaBorder: Brush,
    val badgePaid: Brush,
    val storiesBadgeBrush: Brush,
    val subscription: Brush,
    val premiere: Brush
)
