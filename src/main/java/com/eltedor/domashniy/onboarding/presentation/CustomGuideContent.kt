/*
 * Picks a custom guide type by matching the guide's resource identifier and, for the feed swipe
 * type, draws a full-screen swipe hint that reports shown and closed events to an injected
 * analytics helper.
 */
package com.eltedor.domashniy.onboarding.presentation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.eltedor.domashniy.onboarding.analytics.GuideAnalyticsHelper
import com.eltedor.domashniy.onboarding.presentation.models.CustomGuideType
import org.koin.compose.koinInject
import ru.lorveren.onboarding.guide.GuideUI

@Composable
internal fun CustomGuideContent(
    guideUI: GuideUI.Custom,
    triggerName: String,
    onClose: () -> Unit,
) {
    // No matching id gives null, which falls to the else branch.
    val guideType = CustomGuideType.entries.firstOrNull { it.id == guideUI.resourceIdentifier }

    when (guideType) {
        CustomGuideType.FEED_SWIPE_CONTENT -> {
            val helper = koinInject<GuideAnalyticsHelper>()

            // Keyed on Unit, so the shown event is logged once per entry into composition, not on
            // each recomposition.
            LaunchedEffect(Unit) {
                helper.onShownTooltip(triggerName)
            }

            // The close is logged before the caller's onClose runs.
            val onCloseTooltip = remember(helper, triggerName, onClose) {
                {
                    helper.onCloseTooltip(triggerName)
                    onClose()
                }
            }

            SwipeGuideHint(
                onClose = onCloseTooltip,
                modifier = Modifier.fillMaxSize(),
            )
        }

        // Unknown or unsupported guide types render nothing.
        else -> Unit
    }
}
