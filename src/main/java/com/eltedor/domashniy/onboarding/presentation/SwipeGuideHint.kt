/*
 * Shows a swipe onboarding hint across the whole screen. The hint is a tooltip with a close button
 * and a looping swipe animation below it. While the hint is in composition, it registers a
 * listener on the swipe controller from the composition local. A swipe then dismisses it through
 * the same onClose as the close button. The listener is removed when the hint leaves composition.
 */
package com.eltedor.domashniy.onboarding.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import ru.lorveren.onboarding.R
import ru.lorveren.onboarding.guide.ui.DefaultOnboardingTooltip
import ru.lorveren.onboarding.guide.ui.DefaultOnboardingTooltipSettings
import ru.lorveren.onboarding.presentation.utils.LocalSwipeAwareController
import ru.lorveren.onboarding.presentation.utils.SwipeAwareController

@Composable
fun SwipeGuideHint(
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The composition loads asynchronously, and its value stays null until loading finishes, so
    // the animation draws nothing at first.
    val swipeComposition = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.swipe))
    val swipeAwareController = LocalSwipeAwareController.current
    // With a constant key, the effect runs only when the hint enters composition. The listener
    // keeps the onClose passed at that time.
    DisposableEffect(key1 = Unit) {
        swipeAwareController.listener = object : SwipeAwareController.Listener {
            override fun onSwipe() {
                onClose.invoke()
            }
        }
        onDispose {
            // Detaching here means swipes made after the hint is gone no longer call onClose.
            swipeAwareController.listener = null
        }
    }
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier.padding(top = 192.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            DefaultOnboardingTooltip(
                text = stringResource(id = R.string.onboarding_feed_swipe_hint),
                onCloseClick = onClose,
                settings = DefaultOnboardingTooltipSettings.getSettings(
                    backgroundColor = AppTheme.colors.pink70,
                    closeButtonColor = AppTheme.colors.white.copy(alpha = 0.75f),
                    textStyle = AppTheme.typography.semiBold.size14(AppTheme.colors.white)
                )
            )
            // The padding is applied before the size, so the box is 178dp wide and centred by the
            // column. The 112dp animation sits at its left edge, so its centre is 89 − 56 = 33dp
            // left of the screen centre.
            Box(
                modifier = Modifier
                    .padding(end = 66.dp)
                    .size(112.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Loops until the hint leaves composition, at 1.25 times normal speed.
                LottieAnimation(
                    modifier = Modifier.fillMaxSize(),
                    composition = swipeComposition.value,
                    iterations = LottieConstants.IterateForever,
                    speed = 1.25f
                )
            }
        }
    }
}
