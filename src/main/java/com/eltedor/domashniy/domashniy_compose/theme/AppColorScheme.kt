/*
 * Holds the app's whole palette as one immutable set of named solid colors and gradient brushes,
 * built once with every value supplied by the caller.
 */
package com.eltedor.domashniy.domashniy_compose.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * There are no default values, so every constructor argument must be given; the gradient fields
 * are Brush rather than Color and can only be passed where a Brush is accepted.
 */
class AppColorScheme(
    val transparent: Color,
    val white: Color,
    val black: Color,
    val hoverGrey: Color,
    val pink10: Color,
    val pink20: Color,
    val pink30: Color,
    val pink50: Color,
    val pink70: Color,
    val pink100: Color,
    val lightTxt100: Color,
    val darkTxt40: Color,
    val darkTxt70: Color,
    val darkTxt80: Color,
    val darkTxt90: Color,
    val darkTxt100: Color,
    val error: Color,
    val loading: Color,
    val pinkBadge: Color,
    val pinkBack: Color,
    val bgForPopUp: Color,
    val vkColor: Color,
    val okColor: Color,
    val borderDefault: Color,
    val borderHover: Color,
    val border: Color,
    val btnFillDefault: Color,
    val btnFillDisabled: Color,
    val gradientSubscription: Brush,
    val gradientPremiereBadge: Brush,
    val gradientBlue: Brush,
    val gradientGreen: Brush,
    val gradientPink: Brush,
    val gradientLogoStyle: Brush,
    val borderInputDefault: Color,
    val borderInputFocused: Color,
    val borderInoutError: Color,
    val snackBar: Color,
    val mainColor20: Color,
    val tvPinkSoft: Color,
    val tvPinkLift: Color,
    val tvBackground: Color,
    val tvMuted: Color,
    val tvDim: Color

    )
