/*
 * Cycles through a slide-show item's images on a fixed timer and crossfades between them. A
 * remembered counter is bumped by a looping coroutine, and AnimatedContent shows the image at that
 * counter modulo the image count. Each image takes its alpha and stacking order from the caller's
 * currentAlpha and nextAlpha.
 */
package ru.lorveren.onboarding.presentation.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import kotlinx.coroutines.delay
import ru.lorveren.onboarding.presentation.config.OnboardingSlideItem

@Composable
internal fun OnboardingSlideShow(
    item: OnboardingSlideItem.SlideShow,
    currentAlpha: Float,
    nextAlpha: Float,
    delaySeconds: Int,
    modifier: Modifier = Modifier,
) {
    val slideShowIndex = remember {
        mutableIntStateOf(0)
    }
    val images = item.images
    // The constant key starts the loop once, so a later delaySeconds value is not picked up; the
    // loop stops when this leaves composition.
    LaunchedEffect("slideShow") {
        while (true) {
            delay(delaySeconds * 1000L)
            slideShowIndex.intValue++
        }
    }
    // The modulo wraps the ever-growing counter, so with 3 images a counter of 4 shows index 1;
    // images must be non-empty. Both fades wait 150 ms, and the fade-out lasts 300 ms.
    AnimatedContent(
        targetState = slideShowIndex.intValue % images.size,
        modifier = modifier,
        transitionSpec = {
            fadeIn(
                initialAlpha = 0f,
                animationSpec = tween(
                    delayMillis = 150,
                ),
            ) togetherWith fadeOut(
                targetAlpha = 0f,
                animationSpec = tween(
                    durationMillis = 300,
                    delayMillis = 150,
                ),
            )
        }
    ) { targetIndex ->
        Image(
            painter = painterResource(images[targetIndex]),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // With equal alphas the zIndex test still puts this image on top.
                    alpha = currentAlpha
                }
                .zIndex(if (currentAlpha >= nextAlpha) 1f else 0f),
            contentScale = ContentScale.Crop,
        )
    }

}
