/*
 * Groups the colors, text style and shape a tooltip is drawn with into one comparable value.
 */
package ru.lorveren.onboarding.guide.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle

data class OnboardingTooltipSettings(
    val backgroundColor: Color,
    val closeButtonColor: Color,
    val textStyle: TextStyle,
    val shape: Shape,
)
