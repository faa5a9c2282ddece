/*
 * Draws the tablet onboarding screen as layers in one Box: a full-size horizontal pager of slide
 * texts, a close icon, a square crossfading image pinned to the top center, and a bottom column
 * with the page dots and a next or finish button. The caller owns the PagerState, and the pager,
 * image, dots and button label all read it, so they stay on the same page. Slides, colors and text
 * styles are read from OnboardingSettings. User actions leave only as OnBoardingScreenEvent values
 * through onEvent; nothing here scrolls the pager.
 */
package ru.lorveren.onboarding.presentation.content

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import ru.lorveren.onboarding.R
import ru.lorveren.onboarding.presentation.components.CrossfadePagerImage
import ru.lorveren.onboarding.presentation.components.DecolleteWithCornerRadiusShape
import ru.lorveren.onboarding.presentation.components.HorizontalPagerIndicator
import ru.lorveren.onboarding.presentation.config.OnBoardingConfig
import ru.lorveren.onboarding.presentation.config.OnboardingSlideDescription
import ru.lorveren.onboarding.presentation.config.OnboardingSlideItem

/**
 * Sizes and margins in dp. Only the top margin and the bottom spacer change with orientation.
 * MAIN_IMAGE_SIZE is used as a width with aspect ratio 1, so the image is 370 by 370 dp.
 */
private const val MARGIN_TOP_LANDSCAPE = 48
private const val MARGIN_TOP_PORTRAIT = 96
private const val MAIN_IMAGE_SIZE = 370
private const val MARGIN_AFTER_IMAGE = 42
private const val MARGIN_BOTTOM_PORTRAIT = 96
private const val MARGIN_BOTTOM_LANDSCAPE = 38

/**
 * The pager state's page count must not be greater than the number of configured slides, because
 * each page index is looked up in slidesConfig directly.
 */
@Composable
fun TabletOnboardingScreenContent(
    pagerState: PagerState,
    onEvent: (OnBoardingScreenEvent) -> Unit,
    modifier: Modifier = Modifier
) {
    // The same list feeds the pager pages, the image list and the last-page check on the button.
    val slidesConfig = OnboardingSettings.config.slides

    val configuration = LocalConfiguration.current
    // Rotating the device changes the configuration, so the screen recomposes and the
    // orientation-dependent margins are picked again.
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // This padding pushes the slide text below the image, which is 370 dp tall from the same
    // padded top. In portrait the text starts 508 - 370 = 138 dp below the image, and in landscape
    // 460 - 370 = 90 dp below it.
    val spacerImage = remember(isLandscape) {
        if (isLandscape) 460.dp else 508.dp
    }
    val marginTop = if (isLandscape) MARGIN_TOP_LANDSCAPE.dp else MARGIN_TOP_PORTRAIT.dp
    // Box draws its children in order, so the close icon, image and bottom column are drawn over
    // the pager. The close icon sends OnCloseClick, with the ripple turned off. The image is
    // clipped to a custom shape, sized, then centered at the top, and it is given the item of
    // every slide so it can follow the pager.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(OnboardingSettings.colors.background)
            .padding(top = marginTop),
        contentAlignment = Alignment.TopStart,
        content = {
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxSize(),
                pageContent = { page ->
                    val item = slidesConfig[page]

                    TabletOnboardingSlideContent(
                        slideDescription = item,
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = spacerImage)
                            .clickable(
                                onClick = {
                                    // Intercepts taps on the slide without any action
                                }
                            )
                    )
                }
            )

            Icon(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(end = 78.dp)
                    .clickable(
                        indication = null,
                        interactionSource = remember { MutableInteractionSource() },
                        onClick = {
                            onEvent(OnBoardingScreenEvent.OnCloseClick)
                        }
                    ),
                painter = painterResource(R.drawable.close),
                contentDescription = null,
                tint = OnboardingSettings.colors.closeButton,
            )

            CrossfadePagerImage(
                modifier = Modifier
                    .clip(DecolleteWithCornerRadiusShape())
                    .width(MAIN_IMAGE_SIZE.dp)
                    .aspectRatio(1f)
                    .align(Alignment.TopCenter),
                pagerState = pagerState,
                items = slidesConfig.map { it.item }
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The dots read the same pager state, so the active dot moves with the current
                // page.
                HorizontalPagerIndicator(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally),
                    pagerState = pagerState,
                    activeColor = OnboardingSettings.colors.activeDot,
                    inactiveColor = OnboardingSettings.colors.inactiveDot,
                )

                // Fixed 32 dp gap between the dots and the button.
                Spacer(Modifier.height(32.dp))


                // Tappable 48 dp button area with no ripple. The current page decides which event
                // a tap sends. With three slides, lastIndex is 2, so only page 2 sends
                // OnFinishClick.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(
                            height = 48.dp
                        )
                        .padding(horizontal = 16.dp)
                        .navigationBarsPadding()
                        .clickable(
                            indication = null,
                            interactionSource = remember { MutableInteractionSource() },
                            onClick = {
                                if (pagerState.currentPage == slidesConfig.lastIndex) {
                                    // On the last slide the tap finishes onboarding instead of
                                    // asking for another page.
                                    onEvent(OnBoardingScreenEvent.OnFinishClick)
                                } else {
                                    // Moving to the next page is left to whoever handles this
                                    // event, because the pager is not scrolled here.
                                    onEvent(OnBoardingScreenEvent.OnNextClick)
                                }
                            }
                        )
                    ,
                    contentAlignment = Alignment.Center,
                    content = {
                        val buttonTxtRes = if (pagerState.currentPage == slidesConfig.lastIndex) {
                            // The label uses the same last-page test as the click handler, so the
                            // text shown always matches the event sent. The finish text comes from
                            // the config, and both labels are uppercased.
                            OnboardingSettings.config.finishButtonTextResId
                        } else {
                            // On every page but the last, the label is the fixed "next" string
                            // resource.
                            R.string.next_txt
                        }
                        Text(
                            text = stringResource(buttonTxtRes).uppercase(),
                            color = OnboardingSettings.colors.button,
                            style = OnboardingSettings.textStyles.button,
                        )
                    }
                )

                // Bottom margin under the button: 96 dp in portrait and 38 dp in landscape. It is
                // remembered per orientation.
                val spacerHeight = remember(isLandscape) {
                    if (isLandscape) MARGIN_BOTTOM_LANDSCAPE.dp else MARGIN_BOTTOM_PORTRAIT.dp
                }

                // This spacer sits last in the column, which is aligned to the bottom, so it lifts
                // the button off the bottom edge.
                Spacer(
                    modifier = Modifier
                        .height(
                            height = spacerHeight,
                        ),
                )
            }

        }
    )
}

/**
 * Renders the preview with the Russian locale, and PreviewLightDark adds light and dark variants.
 */
@Preview(
    locale = "ru",
)
@PreviewLightDark
@Composable
private fun TabletOnboardingScreenContentPreview() {
    // Three preview slides that all use one drawable. The first uses the SlideShow variant with
    // five images, and the others use a single Image.
    val slides = listOf(
        OnboardingSlideDescription(
            title = R.string.onboarding_slide_1_title,
            description = R.string.onboarding_slide_1_description,
            item = OnboardingSlideItem.SlideShow(listOf(
                R.drawable.onboarding_feed,
                R.drawable.onboarding_feed,
                R.drawable.onboarding_feed,
                R.drawable.onboarding_feed,
                R.drawable.onboarding_feed,
            ), 2)
        ),
        OnboardingSlideDescription(
            title = R.string.onvoarding_silde_2_title,
            description = R.string.onboarding_slide_2_description,
            item = OnboardingSlideItem.Image(R.drawable.onboarding_feed)
        ),
        OnboardingSlideDescription(
            title = R.string.onboarding_slide_3_title,
            description = R.string.onboarding_slide_3_description,
            item = OnboardingSlideItem.Image(R.drawable.onboarding_feed)
        ),
    )
    // Only the slides are given, so the other config values, such as the finish button text, use
    // their defaults.
    val config = OnBoardingConfig(slides = slides)

    // The colors are passed by position, so their roles follow the order of the OnboardingColors
    // constructor parameters.
    val colors = OnboardingColors(
        Color.Black,
        Color.White,
        Color.White,
        Color.White,
        Color.DarkGray,
        Color.White
    )
    // Plain default styles for the title, description and button text.
    val textStyles = OnboardingTextStyles(
        title = TextStyle.Default,
        description = TextStyle.Default,
        button = TextStyle.Default
    )

    // Wraps the screen in OnboardingTheme with the preview config, colors and styles.
    OnboardingTheme(
        config = config,
        textStyles = textStyles, colors = colors
    ) {
        // The page count comes from the same list as the config, so every page index is valid for
        // slidesConfig.
        val pagerState = rememberPagerState(pageCount = { slides.size })
        // The event handler does nothing, so tapping close, next or finish in the preview has no
        // effect.
        TabletOnboardingScreenContent(
            pagerState = pagerState,
            onEvent = {},
            modifier = Modifier.fillMaxSize()
        )
    }
}
