/*
 * Shows an onboarding hint: a tooltip with the given text above a looping swipe animation, 192dp
 * below the top of a full-size box. The tooltip's close click and a swipe reported by the
 * SwipeAwareController from the composition local both call the same onClose. That swipe listener
 * is set when the hint enters composition and removed when it leaves.
 */
package ru.lorveren.onboarding.presentation.components.guide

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
import com.airbnb.lottie.compose.rememberLottieComposition
import ru.lorveren.onboarding.R
import ru.lorveren.onboarding.guide.ui.DefaultOnboardingTooltip
import ru.lorveren.onboarding.presentation.utils.LocalSwipeAwareController
import ru.lorveren.onboarding.presentation.utils.SwipeAwareController

@Composable
fun SwipeGuideHint(
    title: String = stringResource(R.string.onboarding_feed_swipe_hint),
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    val animSpec = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.swipe))
    val swipeController = LocalSwipeAwareController.current

    // A swipe closes the hint while it is shown
    DisposableEffect(Unit) {
        // Keyed on Unit, the effect runs once per entry into composition, so the listener keeps
        // the onClose captured at that time.
        swipeController.listener = object : SwipeAwareController.Listener {
            override fun onSwipe() {
                onClose()
            }
        }
        // Clearing on dispose stops swipes from reaching onClose once the hint is gone.
        onDispose {
            swipeController.listener = null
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
                text = title,
                onCloseClick = onClose
            )

            // Padding is applied outside the size, so the slot is 178dp wide; centred in the
            // column, the animation's centre sits 33dp left of the column's centre.
            Box(modifier = Modifier
                .padding(end = 66.dp)
                .size(112.dp), contentAlignment = Alignment.TopStart) {
                LottieAnimation(
                    composition = animSpec.value,
                    modifier = Modifier.fillMaxSize(),
                    speed = 1.25f,
                    iterations = Int.MAX_VALUE,
                )
            }
        }
    }
}
