/*
 * Gathers onboarding config, text styles and colors behind one object: getters read each
 * composition local, and provide functions pair a value with it for CompositionLocalProvider.
 */
package ru.lorveren.onboarding.presentation.content

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidedValue

import ru.lorveren.onboarding.presentation.config.OnBoardingConfig

object OnboardingSettings {

    val config: OnBoardingConfig
        @Composable get() = LocalOnboardingContent.current

    val textStyles: OnboardingTextStyles
        @Composable get() = LocalOnboardingTextStyle.current
    val colors: OnboardingColors
        @Composable get() = LocalOnboardingColors.current

    fun provideConfig(config: OnBoardingConfig): ProvidedValue<OnBoardingConfig> = LocalOnboardingContent.provides(config)

    fun provideTextStyle(textStyles: OnboardingTextStyles): ProvidedValue<OnboardingTextStyles> =
        LocalOnboardingTextStyle.provides(textStyles)

    fun provideColors(colors: OnboardingColors): ProvidedValue<OnboardingColors> =
        LocalOnboardingColors.provides(colors)
}
