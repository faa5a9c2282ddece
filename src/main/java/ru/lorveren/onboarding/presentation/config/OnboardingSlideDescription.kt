/*
 * Pairs a slide's title and description string resources with the visual item it shows.
 */
package ru.lorveren.onboarding.presentation.config

import androidx.annotation.StringRes

data class OnboardingSlideDescription(
    @StringRes val title: Int,
    @StringRes val description: Int,
    val item: OnboardingSlideItem
)
