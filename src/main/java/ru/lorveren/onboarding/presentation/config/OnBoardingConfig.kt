/*
 * Describes an onboarding flow by its slides and the finish-button text; id sits outside the
 * constructor, so it is always 1 and skipped by equals.
 */
package ru.lorveren.onboarding.presentation.config

import androidx.annotation.StringRes
import ru.lorveren.onboarding.R

data class OnBoardingConfig(
    val slides: List<OnboardingSlideDescription>,
    @StringRes val finishButtonTextResId: Int = R.string.try_application
) {
    val id = 1
}
