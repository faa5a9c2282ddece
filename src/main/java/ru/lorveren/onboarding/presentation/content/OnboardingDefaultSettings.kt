/*
 * Declares three composition locals for the onboarding config, text styles and colors, each
 * failing fast when read without a provider, plus a theme wrapper that supplies all three around
 * its content.
 */
package ru.lorveren.onboarding.presentation.content

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf

import ru.lorveren.onboarding.presentation.config.OnBoardingConfig

/**
 * Reading current outside any provider runs this default, which throws IllegalStateException
 * instead of falling back to a default value.
 */
val LocalOnboardingContent = compositionLocalOf<OnBoardingConfig> {
    error("OnBoardingConfig is not provided")
}

val LocalOnboardingTextStyle = compositionLocalOf<OnboardingTextStyles> {
    error("Onboarding TextStyle is not provided")
}

val LocalOnboardingColors = compositionLocalOf<OnboardingColors> {
    error("Onboarding Colors is not provided")
}

@Composable
fun OnboardingTheme(
    config: OnBoardingConfig,
    textStyles: OnboardingTextStyles,
    colors: OnboardingColors,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(
        OnboardingSettings.provideConfig(config),
        OnboardingSettings.provideColors(colors),
        OnboardingSettings.provideTextStyle(textStyles),
    ) {
        content.invoke()
    }
}
