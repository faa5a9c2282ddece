/*
 * Gathers the app's visual constants in one object, plus a top-level older palette. The colours,
 * shapes, typography and icons are plain values, fixed when AppTheme is first used, so they can be
 * read anywhere. gradients is a composable getter that reads LocalAppGradients, so it works only
 * inside composition and returns whatever value the nearest provider set. appColor and
 * subtitleColor sit outside the object as file-level values.
 */
package com.eltedor.domashniy.domashniy_compose.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.outlined.Lightbulb
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * The app's design tokens: the colour scheme, the three weights of [TypographyApp] plus light, the
 * corner shapes and the gradients of [LocalAppGradients].
 */
object AppTheme {

    /**
     * Each Color(Long) is ARGB, and its first two hex digits are alpha. The darkTxt tokens share
     * RGB 121218 and differ only in alpha: for example 0x66 = 102, and 102 / 255 ≈ 0.40, which
     * gives darkTxt40. Several tokens hold the same value, such as pink100, btnFillDefault and
     * borderInputFocused, or error and borderInoutError, so changing one leaves the others as they
     * are. The linearGradient brushes set no start or end, so Compose runs them from the top-left
     * to the bottom-right of the area drawn, with the listed colours spaced evenly.
     */
    val colors = AppColorScheme(
        transparent = Color.Transparent,
        white = Color(0xFFFFFFFF),
        black = Color(0xFF000000),
        hoverGrey = Color(0xFFF2F2F4),
        pink10 = Color(0xFFFDF0F7),
        pink20 = Color(0xFFFAD5EB),
        pink30 = Color(0xFFF7B9DD),
        pink50 = Color(0xFFF188C4),
        pink70 = Color(0xFFEB5FAD),
        pink100 = Color(0xFFE3307D),
        lightTxt100 = Color(0xFFFFFFFF),
        darkTxt40 = Color(0x66121218),
        darkTxt70 = Color(0xB3121218),
        darkTxt80 = Color(0xCC121218),
        darkTxt90 = Color(0xE6121218),
        darkTxt100 = Color(0xFF121218),
        error = Color(0xFFF51146),
        loading = Color(0xFFBEBEBE),
        pinkBadge = Color(0xFFEB1E9D),
        pinkBack = Color(0xFFFEF4F9),
        bgForPopUp = Color(0x4D000000),
        vkColor = Color(0xFF0077FF),
        okColor = Color(0xFFEE8208),
        borderDefault = Color(0xFFF7D4DF),
        borderHover = Color(0xFFEA93AE),
        border = Color(0xFFFCE8F4),
        btnFillDefault = Color(0xFFE3307D),
        btnFillDisabled = Color(0xFFF7D4DF),
        gradientSubscription = Brush.linearGradient(listOf(Color(0xFFE3307D), Color(0xFFF241B4), Color(0xFFF250CC), Color(0xFFC27DD3))),
        gradientPremiereBadge = Brush.linearGradient(listOf(Color(0xFF4E77BF), Color(0xFFC27DD2))),
        gradientBlue = Brush.linearGradient(listOf(Color(0xFF37D2EF), Color(0xFF737CFF))),
        gradientGreen = Brush.linearGradient(listOf(Color(0xFF3FD28C), Color(0xFF1FA463))),
        gradientPink = Brush.linearGradient(listOf(Color(0xFFF82ACC), Color(0xFFEF0C7F))),
        gradientLogoStyle = Brush.linearGradient(listOf(Color(0xFF9664F6), Color(0xFFF82ACC), Color(0xFFEF0C7F))),
        borderInputDefault = Color(0xFFF7D4DF),
        borderInputFocused = Color(0xFFE3307D),
        borderInoutError = Color(0xFFF51146),
        snackBar = Color(0xFF121218),
        mainColor20 = Color(0x33E3307D),
        tvPinkSoft = Color(0xFFFCE8F4),
        tvPinkLift = Color(0xFFFAD5EB),
        tvBackground = Color(0xFF121218),
        tvMuted = Color(0x99FFFFFF),
        tvDim = Color(0x66000000)
    )

    /**
     * This is the TypographyApp object itself. Callers pick a weight such as typography.medium and
     * pass it to the sizeNN functions.
     */
    val typography = TypographyApp

    /**
     * Radii grow from 4 to 16 dp. SearchButton clips and borders with large, so its ripple and
     * outline share the same 12 dp corners.
     */
    val shapes = AppShape(
        extraSmall = RoundedCornerShape(4.dp),
        small = RoundedCornerShape(6.dp),
        medium = RoundedCornerShape(8.dp),
        extraMedium = RoundedCornerShape(10.dp),
        large = RoundedCornerShape(12.dp),
        extraLarge = RoundedCornerShape(16.dp)
    )

    /**
     * Unlike the other tokens, this is read from the composition on each call, so a different
     * LocalAppGradients provider higher in the tree changes what it returns. ReadOnlyComposable
     * fits because the getter only reads.
     */
    val gradients: AppGradients
        @Composable
        @ReadOnlyComposable
        get() = LocalAppGradients.current

    /**
     * The icon is AutoMirrored, so the arrow points right in right-to-left layouts.
     */
    val iconArrowLeft: ImageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft

    val iconSuggestion: ImageVector = Icons.Outlined.Lightbulb
}

/** The older palette, named as in the app's colour resources. */
val appColor = ThemeColorData(
    focusedPink = Color(0xFFE3307D),
    unfocusedPink = Color(0xFFF7D4DF),
    disabledBranding = Color(0xFFF7D4DF),
    errorRed = Color(0xFFF51146),
    hintColor = Color(0xFF9E9EA3),
    transparent = Color.Transparent,
    colorPrimary = Color(0xFFE3307D),
    colorPrimaryDark = Color(0xFFC84E75),
    colorAccent = Color(0xFFE3307D),
    navItemColorSelected = Color(0xFFE3307D),
    placeholderColor = Color(0xFFBEBEBE),
    branding = Color(0xFFE3307D),
    branding_70 = Color(0xB3E3307D),
    branding_20 = Color(0x33E3307D),
    branding_0 = Color(0x00E3307D),
    light_branding = Color(0xFFFAD5EB),
    white = Color(0xFFFFFFFF),
    white_95 = Color(0xF2FFFFFF),
    white_90 = Color(0xE6FFFFFF),
    white_80 = Color(0xCCFFFFFF),
    white_70 = Color(0xB3FFFFFF),
    white_60 = Color(0x99FFFFFF),
    white_50 = Color(0x80FFFFFF),
    white_40 = Color(0x66FFFFFF),
    white_44 = Color(0x70FFFFFF),
    white_30 = Color(0x4DFFFFFF),
    white_24 = Color(0x3DFFFFFF),
    white_20 = Color(0x33FFFFFF),
    white_15 = Color(0x26FFFFFF),
    white_10 = Color(0x1AFFFFFF),
    white_8 = Color(0x14FFFFFF),
    white_6 = Color(0x0FFFFFFF),
    white_0 = Color(0x00FFFFFF),
    black = Color(0xFF000000),
    black_90 = Color(0xE6000000),
    black_80 = Color(0xCC000000),
    black_73 = Color(0xBA000000),
    black_70 = Color(0xB3000000),
    black_60 = Color(0x99000000),
    black_50 = Color(0x80000000),
    black_40 = Color(0x66000000),
    black_30 = Color(0x4D000000),
    black_20 = Color(0x33000000),
    black_10 = Color(0x1A000000),
    black_5 = Color(0x0D000000),
    grey = Color(0xFF9E9EA3),
    grey_91 = Color(0xFFE8E8E8),
    grey_90 = Color(0xFFE5E5E5),
    grey_70 = Color(0xFFB3B3B3),
    subtitle_color = Color(0xFF8A8A8F),
    resize_indicator_color = Color(0xFFD9D9D9),
    top_project_background_color = Color(0xFFFEF4F9),
    light_pink_background = Color(0xFFFDF0F7),
)

/**
 * Holds the same Color value as appColor.subtitle_color, for callers that need only that one
 * colour.
 */
val subtitleColor = appColor.subtitle_color
