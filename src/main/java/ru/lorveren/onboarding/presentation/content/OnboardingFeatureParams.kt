/*
 * Construction-time inputs for OnboardingFeature, carrying just the onboarding configuration.
 */
package ru.lorveren.onboarding.presentation.content

import ru.lorveren.onboarding.presentation.config.OnBoardingConfig

data class OnboardingFeatureParams(
    val config: OnBoardingConfig,
)
