/*
 * Draws the current onboarding step while the overlay state is Presenting, and nothing otherwise.
 * Tooltip and TooltipResource guide UIs go into a Popup, which OnBoardingHintPositionProvider
 * places using the step's guide position and growth direction. Any other guide UI is drawn inline
 * in the top-start aligned box.
 */
package ru.lorveren.onboarding.overlay

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Popup
import ru.lorveren.onboarding.GuideOverlayObserverImpl
import ru.lorveren.onboarding.guide.GuideUI

@Composable
fun OnboardingOverlay(
    modifier: Modifier = Modifier,
    overlayState: GuideOverlayObserverImpl.OverlayState
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        if (overlayState is GuideOverlayObserverImpl.OverlayState.Presenting) {
            if (overlayState.step.guideUI is GuideUI.Tooltip || overlayState.step.guideUI is GuideUI.TooltipResource) {
                Popup(
                    popupPositionProvider = OnBoardingHintPositionProvider(
                        overlayState.step.guidePosition,
                        overlayState.step.growthDirection
                    ),
                    content = {
                        overlayState.view()
                    }
                )
            } else {
                // Non-tooltip guides render inside the Box itself, so the caller's modifier sets
                // their size and placement.
                overlayState.view()
            }
        }
    }
}
