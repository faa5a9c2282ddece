/*
 * Holds the default look of the onboarding tooltip and shares it through composition. getSettings
 * builds an OnboardingTooltipSettings from default values, provideSettings binds one to
 * LocalOnboardingTooltipSettings, and settings reads back the value the nearest provider supplied.
 */
package ru.lorveren.onboarding.guide.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidedValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object DefaultOnboardingTooltipSettings {

    const val PIMPLE_OFFSET = 0.9

    /**
     * Must be read inside composition. It returns the value from the closest enclosing provider of
     * LocalOnboardingTooltipSettings, so callers see any override made with provideSettings higher
     * in the tree.
     */
    val settings: OnboardingTooltipSettings
        @Composable
        get() = LocalOnboardingTooltipSettings.current

    @Composable
    fun getSettings(
        backgroundColor: Color = Color(0xFFFFBF00),
        closeButtonColor: Color = Color(0xFF121218),
        textStyle: TextStyle = TextStyle(
            color = Color(0xFF121218),
            fontWeight = FontWeight.Medium,
            fontSize = 14.sp,
            textAlign = TextAlign.Start,
        ),
        shape: Shape = RoundedCornerShape(8.dp),
    ): OnboardingTooltipSettings {
        return OnboardingTooltipSettings(
            backgroundColor = backgroundColor,
            closeButtonColor = closeButtonColor,
            textStyle = textStyle,
            shape = shape,
        )
    }

    /**
     * Pass the result to CompositionLocalProvider. Called with no arguments, it binds the defaults
     * from getSettings.
     */
    @Composable
    fun provideSettings(
        settings: OnboardingTooltipSettings = getSettings(),
    ): ProvidedValue<OnboardingTooltipSettings> = LocalOnboardingTooltipSettings provides settings
}
