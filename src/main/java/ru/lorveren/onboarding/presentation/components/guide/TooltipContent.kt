/*
 * Renders an onboarding tooltip through DefaultOnboardingTooltip, with one overload for literal
 * text and one for a string resource. Both pass the growth direction and close callback through
 * unchanged.
 */
package ru.lorveren.onboarding.presentation.components.guide

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import ru.lorveren.onboarding.guide.GuideUI
import ru.lorveren.onboarding.guide.position.GrowthDirection
import ru.lorveren.onboarding.guide.ui.DefaultOnboardingTooltip

@Composable
internal fun TooltipContent(
    guideUI: GuideUI.Tooltip,
    growthDirection: GrowthDirection,
    onClose: () -> Unit,
) {
    DefaultOnboardingTooltip(
        text = guideUI.text,
        modifier = Modifier,
        growthDirection = growthDirection,
        onCloseClick = onClose,
    )
}

/**
 * This overload resolves the string with stringResource, a composable call, so the text follows
 * the current configuration's locale.
 */
@Composable
internal fun TooltipContent(
    guideUI: GuideUI.TooltipResource,
    growthDirection: GrowthDirection,
    onClose: () -> Unit,
) {
    DefaultOnboardingTooltip(
        text = stringResource(guideUI.textResId),
        modifier = Modifier,
        growthDirection = growthDirection,
        onCloseClick = onClose,
    )
}
