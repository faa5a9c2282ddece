/*
 * Cross-fades the pictures of an onboarding pager during a swipe by stacking the current page's
 * picture and the neighbour being swiped toward in one box. Each slide becomes one drawable id.
 * The pager's offset fraction picks the neighbour and splits opacity between the two pictures, and
 * the more opaque one is raised on top. When the current slide is a slideshow, it is passed with
 * both opacities to OnboardingSlideShow instead of being drawn as a single Image.
 */
package ru.lorveren.onboarding.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.zIndex
import ru.lorveren.onboarding.presentation.config.OnboardingSlideItem

/**
 * Рисует два Image (текущий и соседний) и плавно переключает альфу между ними
 * по offset-у пейджера.
 */
@Composable
fun CrossfadePagerImage(
    items: List<OnboardingSlideItem>,
    pagerState: androidx.compose.foundation.pager.PagerState,
    modifier: Modifier = Modifier
) {
    // A slideshow contributes only its first image, so its image list must not be empty; positions
    // in this list must match the pager's pages.
    val imageResIds = items.map { item ->
        when (item) {
            is OnboardingSlideItem.Image -> item.imageResId
            is OnboardingSlideItem.SlideShow -> item.images.first()
        }
    }

    val currentPage = pagerState.currentPage
    val offsetFraction by remember { derivedStateOf { pagerState.currentPageOffsetFraction } }

    // A positive fraction pairs the current page with the next one and a negative fraction with
    // the previous one; clamping at either end yields currentPage, and then no second image is
    // drawn.
    val nextPage = when {
        offsetFraction > 0f -> (currentPage + 1).coerceAtMost(imageResIds.lastIndex)
        offsetFraction < 0f -> (currentPage - 1).coerceAtLeast(0)
        else -> currentPage
    }

    // Example: offsetFraction 0.3 gives the current picture alpha 0.7 and the neighbour 0.3; the
    // two alphas always add up to 1.
    val currentAlpha = 1f - kotlin.math.abs(offsetFraction)
    val nextAlpha = kotlin.math.abs(offsetFraction)

    val currentSlideShow = items[currentPage] as? OnboardingSlideItem.SlideShow

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        if (currentSlideShow != null) {
            OnboardingSlideShow(
                item = currentSlideShow,
                currentAlpha = currentAlpha,
                nextAlpha = nextAlpha,
                delaySeconds = currentSlideShow.switchDelaySeconds,
                modifier = Modifier
            )
        } else {
            // At equal alphas (fraction ±0.5), the current picture keeps the higher zIndex,
            // because this test uses >= while the neighbour's uses >.
            Image(
                painter = painterResource(imageResIds[currentPage]),
                contentDescription = null,
                modifier = Modifier
                    .matchParentSize()
                    .graphicsLayer { alpha = currentAlpha }
                    .zIndex(if (currentAlpha >= nextAlpha) 1f else 0f),
                contentScale = ContentScale.Crop
            )
        }

        if (nextPage != currentPage) {
            Image(
                painter = painterResource(imageResIds[nextPage]),
                contentDescription = null,
                modifier = Modifier
                    .matchParentSize()
                    .graphicsLayer { alpha = nextAlpha }
                    .zIndex(if (nextAlpha > currentAlpha) 1f else 0f),
                contentScale = ContentScale.Crop
            )
        }
    }
}
