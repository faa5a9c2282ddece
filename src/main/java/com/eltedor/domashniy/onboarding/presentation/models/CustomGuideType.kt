package com.eltedor.domashniy.onboarding.presentation.models

/**
 * Custom guide contents, by the id a step gives GuideUI.Custom.
 */
enum class CustomGuideType(val id: Int) {
    FEED_SWIPE_CONTENT(100),
}
