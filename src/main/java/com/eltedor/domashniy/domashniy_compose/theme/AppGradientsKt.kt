/*
 * Builds the default gradient set and exposes it to composables through a static composition
 * local, which calls getAppGradients lazily when no provider overrides it.
 */
@file:JvmName("AppGradientsKt")

package com.eltedor.domashniy.domashniy_compose.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Parameter order differs from the AppGradients constructor, so the positional call puts stories
 * into storiesBadgeBrush. Offsets of Float.POSITIVE_INFINITY resolve to the drawn size, so the
 * first two gradients run from bottom-left to top-right, while the rest use the default top-left
 * to bottom-right.
 */
private fun getAppGradients(
    contestBanner: Brush = Brush.linearGradient(
        listOf(
            Color(0xFF37D2EF),
            Color(0xFF48A5FB),
            Color(0xFF737CFF),
            Color(0xFFAF4BF5),
            Color(0xFFEB1E9D),
            Color(0xFFEB1E9D)
        ),
        start = Offset(0f,Float.POSITIVE_INFINITY),
        end = Offset(Float.POSITIVE_INFINITY,0f),
    ),
    contestDeshkaBorder: Brush = Brush.linearGradient(
        listOf(
            Color(0xFF9664F6),
            Color(0xFFF82ACC),
            Color(0xFFEF0C7F)
        ),
        start = Offset(0f,Float.POSITIVE_INFINITY),
        end = Offset(Float.POSITIVE_INFINITY,0f),
    ),
    badgePaid: Brush = Brush.linearGradient(
        listOf(
            Color(0xFFE3307D),
            Color(0xFFF241B4),
            Color(0xFFF250CC),
            Color(0xFFC27DD3)
        )
    ),
    subscription: Brush = Brush.linearGradient(
        listOf(
            Color(0xFFE3307D),
            Color(0xFFF241B4),
            Color(0xFFF250CC),
            Color(0xFFC27DD3)
        )
    ),
    premiere: Brush = Brush.linearGradient(
        listOf(
            Color(0xFF4E77BF),
            Color(0xFFC27DD2),
        )
    ),
    stories: Brush = Brush.linearGradient(
        listOf(
            Color(0xFFFF4632),
            Color(0xFFC30052),
        )
    )
) = AppGradients(contestBanner, contestDeshkaBorder, badgePaid,stories,subscription,premiere)

/**
 * Reads of a static local are not tracked, so providing a new value recomposes the entire provided
 * subtree.
 */
val LocalAppGradients = staticCompositionLocalOf { getAppGradients() }
