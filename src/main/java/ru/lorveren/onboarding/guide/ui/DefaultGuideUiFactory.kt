/*
 * Builds the default tooltip UI for a guide step: the returned composable draws
 * DefaultOnboardingTooltip with the step's text, the growth direction and the close callback,
 * under a black content color.
 */
package ru.lorveren.onboarding.guide.ui

import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import ru.lorveren.onboarding.guide.GuideStep
import ru.lorveren.onboarding.guide.GuideUI
import ru.lorveren.onboarding.guide.position.GrowthDirection

class DefaultGuideUiFactory : GuideUiFactory {

    override fun createGuideUi(
        guideStep: GuideStep,
        growthDirection: GrowthDirection,
        onClose: () -> Unit,
    ): @Composable () -> Unit {
        return {
            CompositionLocalProvider(
                LocalContentColor provides Color.Black
            ) {
                // The cast runs only when the returned composable is invoked, so a guideUI that is
                // not GuideUI.Tooltip throws ClassCastException then, not inside createGuideUi.
                DefaultOnboardingTooltip(
                    text = (guideStep.guideUI as GuideUI.Tooltip).text,
                    modifier = Modifier,
                    growthDirection = growthDirection,
                    onCloseClick = onClose,
                )
            }
        }
    }
}
