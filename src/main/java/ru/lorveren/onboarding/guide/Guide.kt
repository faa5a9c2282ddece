package ru.lorveren.onboarding.guide

/**
 * The steps of one guide; each step waits for its own trigger.
 */
data class Guide(
    val guideSteps: List<GuideStep>,
)
