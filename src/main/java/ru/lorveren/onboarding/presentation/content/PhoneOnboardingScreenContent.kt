/*
 * Draws the phone layout of an onboarding flow as one column: a square, clipped image area that
 * follows the pager, a close icon, swipeable slide pages, a dot indicator and a bottom text
 * button. Slides, colors and text styles are read from OnboardingSettings, and the previews wrap
 * the content in OnboardingTheme with a config, text styles and colors. The caller owns the
 * PagerState, and user actions leave only through onEvent. This composable never changes the page
 * itself, so the handler of OnNextClick decides whether the pager moves.
 */
package ru.lorveren.onboarding.presentation.content

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import ru.lorveren.onboarding.R
import ru.lorveren.onboarding.presentation.components.CrossfadePagerImage
import ru.lorveren.onboarding.presentation.components.DecolleteShape
import ru.lorveren.onboarding.presentation.components.HorizontalPagerIndicator
import ru.lorveren.onboarding.presentation.config.OnBoardingConfig
import ru.lorveren.onboarding.presentation.config.OnboardingSlideDescription
import ru.lorveren.onboarding.presentation.config.OnboardingSlideItem

/**
 * The page count of pagerState must not exceed the number of configured slides. The pager indexes
 * slides directly, so a larger count throws IndexOutOfBoundsException.
 */
@Composable
fun PhoneOnboardingScreenContent(
    pagerState: PagerState,
    onEvent: (event: OnBoardingScreenEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // This one list feeds the image area, the pager pages and both last-page checks, so all three
    // agree on which slide is last.
    val slides = OnboardingSettings.config.slides
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(OnboardingSettings.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Only each slide's item reaches the image component, and it shares pagerState with the
        // text pager so the image tracks swipes. aspectRatio(1f) makes the height equal the full
        // width; for example, a 360dp wide screen gives a 360dp tall image.
        CrossfadePagerImage(
            slides.map { it.item },
            pagerState,
            Modifier
                .clip(DecolleteShape)
                .fillMaxWidth()
                .aspectRatio(1f)
        )
        // Close icon
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.CenterEnd,
        ) {
            // indication = null removes the click ripple. The remembered MutableInteractionSource
            // keeps one instance across recompositions. With no contentDescription, accessibility
            // services get no label for the close action.
            Icon(
                painter = painterResource(R.drawable.close),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 16.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { onEvent(OnBoardingScreenEvent.OnCloseClick) },
                tint = OnboardingSettings.colors.closeButton,
            )
        }

        // weight(1f) gives the pager whatever column height is left after the image, icon,
        // indicator, spacers and button are measured. The pager creates pages for indexes from 0
        // up to the page count minus one.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .weight(1f),
        ) { index ->
            PhoneOnboardingSlideContent(slides[index], Modifier.fillMaxSize())
        }
        HorizontalPagerIndicator(
            pagerState,
            OnboardingSettings.colors.activeDot,
            OnboardingSettings.colors.inactiveDot,
            Modifier.align(Alignment.CenterHorizontally),
        )
        Spacer(Modifier.height(8.dp))
        // navigationBarsPadding comes before height(48.dp), so the system inset is added below a
        // 48dp row. Because clickable comes after the horizontal padding, the 16dp side margins
        // and the inset do not respond to taps.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .height(48.dp)
                .padding(horizontal = 16.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {
                    // With three slides, lastIndex is 2: a tap on page 2 sends OnFinishClick, and
                    // taps on pages 0 and 1 send OnNextClick. With an empty slide list, lastIndex
                    // is -1, so taps always send OnNextClick.
                    if (pagerState.currentPage == slides.lastIndex) {
                        onEvent(OnBoardingScreenEvent.OnFinishClick)
                    } else {
                        onEvent(OnBoardingScreenEvent.OnNextClick)
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            // The label uses the same last-page test as the click handler, so the shown text and
            // the sent event always match. uppercase() is Kotlin's locale-invariant conversion.
            Text(
                text = stringResource(
                    if (pagerState.currentPage == slides.lastIndex) OnboardingSettings.config.finishButtonTextResId
                    else R.string.next_txt
                ).uppercase(),
                color = OnboardingSettings.colors.button,
                style = OnboardingSettings.textStyles.button,
            )
        }
        // Keeps a fixed gap between the button row and the bottom edge of the column.
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Builds three slides: one slideshow of five images with switchDelaySeconds = 2, followed by two
 * single-image slides.
 */
@Preview
@Composable
private fun PhoneOnboardingScreenContentPreview() {
    val slideItems: List<OnboardingSlideDescription> = listOf(
        OnboardingSlideDescription(
            title = R.string.onboarding_slide_1_title,
            description = R.string.onboarding_slide_1_description,
            item = OnboardingSlideItem.SlideShow(
                images = listOf(
                    R.drawable.onboarding_feed,
                    R.drawable.onboarding_feed,
                    R.drawable.onboarding_feed,
                    R.drawable.onboarding_feed,
                    R.drawable.onboarding_feed,
                ),
                switchDelaySeconds = 2,
            ),
        ),
        OnboardingSlideDescription(
            title = R.string.onvoarding_silde_2_title,
            description = R.string.onboarding_slide_2_description,
            item = OnboardingSlideItem.Image(imageResId = R.drawable.onboarding_feed),
        ),
        OnboardingSlideDescription(
            title = R.string.onboarding_slide_3_title,
            description = R.string.onboarding_slide_3_description,
            item = OnboardingSlideItem.Image(imageResId = R.drawable.onboarding_feed),
        ),
    )
    // OnboardingColors takes its six colors by position here, so changing the constructor's
    // parameter order silently changes the preview's colors.
    OnboardingTheme(
        config = OnBoardingConfig(slideItems),
        textStyles = OnboardingTextStyles(
            title = TextStyle.Default,
            description = TextStyle.Default,
            button = TextStyle.Default,
        ),
        colors = OnboardingColors(
            Color.Black,
            Color.White,
            Color.White,
            Color.White,
            Color.DarkGray,
            Color.White,
        ),
    ) {
        val modifier = Modifier.fillMaxSize()
        // The pager starts on page 0, and its count lambda returns slideItems.size, which is 3.
        // This matches the config, so slides[index] stays in range.
        val pagerState = rememberPagerState(0) { slideItems.size }
        PhoneOnboardingScreenContent(
            pagerState = pagerState,
            onEvent = {},
            modifier = modifier,
        )
    }
}

/**
 * Uses the same three-slide setup as the phone preview, but renders TabletOnboardingScreenContent
 * so both layouts can be compared on identical data.
 */
@Preview
@Composable
private fun TabletOnboardingScreenContentPreview() {
    val slideItems: List<OnboardingSlideDescription> = listOf(
        OnboardingSlideDescription(
            title = R.string.onboarding_slide_1_title,
            description = R.string.onboarding_slide_1_description,
            item = OnboardingSlideItem.SlideShow(
                images = listOf(
                    R.drawable.onboarding_feed,
                    R.drawable.onboarding_feed,
                    R.drawable.onboarding_feed,
                    R.drawable.onboarding_feed,
                    R.drawable.onboarding_feed,
                ),
                switchDelaySeconds = 2,
            ),
        ),
        OnboardingSlideDescription(
            title = R.string.onvoarding_silde_2_title,
            description = R.string.onboarding_slide_2_description,
            item = OnboardingSlideItem.Image(imageResId = R.drawable.onboarding_feed),
        ),
        OnboardingSlideDescription(
            title = R.string.onboarding_slide_3_title,
            description = R.string.onboarding_slide_3_description,
            item = OnboardingSlideItem.Image(imageResId = R.drawable.onboarding_feed),
        ),
    )
    OnboardingTheme(
        config = OnBoardingConfig(slideItems),
        textStyles = OnboardingTextStyles(
            title = TextStyle.Default,
            description = TextStyle.Default,
            button = TextStyle.Default,
        ),
        colors = OnboardingColors(
            Color.Black,
            Color.White,
            Color.White,
            Color.White,
            Color.DarkGray,
            Color.White,
        ),
    ) {
        val modifier = Modifier.fillMaxSize()
        // The initial page is omitted here, so the pager starts at rememberPagerState's default
        // page, and the page count again equals the three configured slides.
        val pagerState = rememberPagerState { slideItems.size }
        TabletOnboardingScreenContent(
            pagerState = pagerState,
            onEvent = {},
            modifier = modifier,
        )
    }
}
