/*
 * A slide's visual is either one drawable or an image list with a switch delay in seconds.
 */
package ru.lorveren.onboarding.presentation.config

import androidx.annotation.DrawableRes

sealed class OnboardingSlideItem {

    data class Image(@DrawableRes val imageResId: Int) : OnboardingSlideItem()

    data class SlideShow(val images: List<Int>, val switchDelaySeconds: Int) : OnboardingSlideItem()
}
