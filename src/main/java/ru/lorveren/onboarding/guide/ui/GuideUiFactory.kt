/*
 * Turns a guide step, its growth direction and a close callback into composable content. Because
 * it is a fun interface, a lambda can implement it.
 */
package ru.lorveren.onboarding.guide.ui

import androidx.compose.runtime.Composable

import ru.lorveren.onboarding.guide.GuideStep
import ru.lorveren.onboarding.guide.position.GrowthDirection

fun interface GuideUiFactory {

    fun createGuideUi(
        guideStep: GuideStep,
        growthDirection: GrowthDirection,
        onClose: () -> Unit,
    ): @Composable () -> Unit
}
