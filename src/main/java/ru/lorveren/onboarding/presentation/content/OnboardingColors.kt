/*
 * Holds the Compose colors for the screen's background, close button, description, dots and
 * button.
 */
package ru.lorveren.onboarding.presentation.content

import androidx.compose.ui.graphics.Color

data class OnboardingColors(
    val background: Color,
    val closeButton: Color,
    val description: Color,
    val activeDot: Color,
    val inactiveDot: Color,
    val button: Color,
)
