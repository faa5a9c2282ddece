/*
 * Draws the app-styled onboarding tooltip in two overloads, one for literal text and one for a
 * string resource, which are otherwise identical. Each resolves GuideAnalyticsHelper from the
 * current Koin scope and reports the tooltip as shown when it enters composition. It then renders
 * DefaultOnboardingTooltip with the theme's pink background, a white close button at 75% alpha and
 * semi-bold 14 white text. A close click reports the close before calling onClose.
 */
@file:JvmName("DomashniyGuideUiFactoryKt")

package com.eltedor.domashniy.onboarding.guide

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.onboarding.analytics.GuideAnalyticsHelper
import org.koin.compose.currentKoinScope
import ru.lorveren.onboarding.guide.GuideUI
import ru.lorveren.onboarding.guide.position.GrowthDirection
import ru.lorveren.onboarding.guide.ui.DefaultOnboardingTooltip
import ru.lorveren.onboarding.guide.ui.DefaultOnboardingTooltipSettings

// Кастомизация подсказок с привязкой к консистентности с текущим набором дизайн-системы приложения

@Composable
fun DomashniyTooltipContent(
    guideUI: GuideUI.Tooltip,
    triggerName: String,
    growthDirection: GrowthDirection,
    onClose: () -> Unit
) {
    val scope = currentKoinScope()
    // Keying remember on scope reuses the looked-up helper across recompositions and repeats the
    // lookup only when the Koin scope changes.
    val helper = remember(scope) { scope.get<GuideAnalyticsHelper>() }

    // The Unit key runs the effect once per entry into composition, so recompositions do not send
    // the shown event again while the tooltip stays on screen.
    LaunchedEffect(Unit) {
        helper.onShownTooltip(triggerName)
    }

    val text = guideUI.text
    DefaultOnboardingTooltip(
        text = text,
        growthDirection = growthDirection,
        settings =
            DefaultOnboardingTooltipSettings.getSettings(
                backgroundColor = AppTheme.colors.pink70,
                closeButtonColor = AppTheme.colors.white.copy(alpha = 0.75f),
                textStyle = AppTheme.typography.semiBold.size14(AppTheme.colors.white)
            ),
        onCloseClick = {
            helper.onCloseTooltip(triggerName)
            onClose()
        }
    )
}

@Composable
fun DomashniyTooltipContent(
    guideUI: GuideUI.TooltipResource,
    triggerName: String,
    growthDirection: GrowthDirection,
    onClose: () -> Unit
) {
    val scope = currentKoinScope()
    val helper = remember(scope) { scope.get<GuideAnalyticsHelper>() }

    LaunchedEffect(Unit) {
        helper.onShownTooltip(triggerName)
    }

    // The text is looked up in the current resources at composition time, so it follows the active
    // configuration.
    val text = stringResource(guideUI.textResId)

    DefaultOnboardingTooltip(
        text = text,
        growthDirection = growthDirection,
        settings =
            DefaultOnboardingTooltipSettings.getSettings(
                backgroundColor = AppTheme.colors.pink70,
                closeButtonColor = AppTheme.colors.white.copy(alpha = 0.75f),
                textStyle = AppTheme.typography.semiBold.size14(AppTheme.colors.white)
            ),
        onCloseClick = {
            helper.onCloseTooltip(triggerName)
            onClose()
        }
    )
}
