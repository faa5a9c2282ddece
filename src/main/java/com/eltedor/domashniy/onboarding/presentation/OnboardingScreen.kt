/*
 * Shows the onboarding slides by handing a fixed three-slide configuration and styling taken from
 * AppTheme to OnboardingFeature, which renders them. While the screen is composed, it turns the
 * shared bottom navigation visibility off, and it turns it back on when the screen leaves. Next,
 * swipe, close and finish actions each post an analytics event through the injected
 * AnalyticService. Close and finish also launch a write to OnboardingDateStorage that marks
 * onboarding as viewed, then call navigateToMain with a flag for which of the two happened.
 * Services come from Koin, and the feature and callbacks are remembered across recompositions.
 */
package com.eltedor.domashniy.onboarding.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.eltedor.domashiny.feature.onboarding.R
import com.eltedor.domashniy.domashniy_compose.extensions.LocalBottomNavVisibility
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size13
import com.eltedor.domashniy.domashniy_compose.theme.size15
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.domashniy_data_storage.OnboardingDateStorage
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.stories.onboard.StoriesOnboardCloseEvent
import com.eltedor.domashniy_analytics.events.stories.onboard.StoriesOnboardNextEvent
import com.eltedor.domashniy_analytics.events.stories.onboard.StoriesOnboardTryClickEvent
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import ru.lorveren.onboarding.presentation.config.OnBoardingConfig
import ru.lorveren.onboarding.presentation.config.OnboardingSlideDescription
import ru.lorveren.onboarding.presentation.config.OnboardingSlideItem
import ru.lorveren.onboarding.presentation.content.OnboardingCallbacks
import ru.lorveren.onboarding.presentation.content.OnboardingFeature
import ru.lorveren.onboarding.presentation.content.OnboardingFeatureParams
import ru.lorveren.onboarding.presentation.content.OnboardingFeatureSetting

/**
 * navigateToMain should be a stable instance, because both the close and finish callbacks use it
 * as a remember key; passing a new lambda on each recomposition would rebuild those callbacks
 * every time.
 */
@Composable
internal fun OnboardingScreen(
    isTabShown: Boolean, // show tabs
    navigateToMain: (isTryClicked: Boolean) -> Unit
) {

    // This is a mutable holder shared through the composition; this screen only writes to it,
    // setting false on entry and true on dispose.
    val bottomNavigationVisibility = LocalBottomNavVisibility.current

    val analyticService = koinInject<AnalyticService>()

    // Hide the bottom navigation while the onboarding is on screen
    DisposableEffect(Unit) {
        bottomNavigationVisibility.value = false
        // Visibility is set back to true whatever it held before entry, so a caller that had it
        // hidden will see it shown once this screen leaves.
        onDispose {
            bottomNavigationVisibility.value = true
        }
    }

    // OnboardingFeature.content takes a hidden flag, so the parameter is inverted here: isTabShown
    // true gives isTabHidden false.
    val isTabHidden = !isTabShown

    val onboardingDateStorage = koinInject<OnboardingDateStorage>()
    val coroutineScope = rememberCoroutineScope()

    // The feature is built once with no remember keys, so later changes to anything read here
    // would not reach it; that holds because the config is a top-level constant.
    val feature = remember {
        OnboardingFeature(
            OnboardingFeatureParams(
                config = onboardingConfig,
            )
        )
    }
    val colors = AppTheme.colors
    val typography = AppTheme.typography
    // Styles and colors are read from AppTheme on every recomposition and passed in a new
    // OnboardingFeatureSetting each time; checkNotNull throws IllegalStateException when no
    // ViewModelStoreOwner is provided.
    feature.content(
        isTabHidden,
        OnboardingFeatureSetting(
            viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current),
            buttonTextStyle = typography.semiBold
                .size15(colors.black.copy(alpha = 0.5f)),
            buttonUppercase = false,
            titleTextStyle = typography.semiBold
                .size18(colors.black),
            titleUppercase = false,
            descriptionTextStyle = typography.medium.size13(),
            descriptionUppercase = false,
            backgroundColor = colors.white,
            closeButtonColor = colors.white,
            activeDotColor = colors.pink100,
            descriptionColor = colors.pink10,
            buttonColor = colors.pink100,
            inactiveDotColor = colors.pink100.copy(alpha = 0.5f),
            callbacks = OnboardingCallbacks(
                onNextCallback = remember(analyticService) {
                    {
                        // The callback argument is turned into the event value with toString;
                        // swiping posts the same event type below, so the event class does not
                        // tell the two actions apart.
                        analyticService.post(
                            StoriesOnboardNextEvent(
                                eventValue = it.toString()
                            )
                        )
                    }
                },
                onCloseCallback = remember(analyticService, coroutineScope, onboardingDateStorage, navigateToMain) {
                    {
                        // The analytics event is posted before the storage write is launched and
                        // before navigation, so it is sent even if navigation removes the screen.
                        analyticService.post(
                            StoriesOnboardCloseEvent(
                                eventValue = it.toString()
                            )
                        )
                        // The write is launched from this screen's scope but NonCancellable, so it
                        // finishes after the screen leaves composition; navigateToMain on the next
                        // line is called without waiting for it.
                        coroutineScope.launch(NonCancellable) {
                            onboardingDateStorage.setOnboardingViewed()
                        }
                        // false tells the caller the user left by closing rather than through the
                        // finishing action.
                        navigateToMain.invoke(
                            false
                        )
                    }
                },
                onFinishedCallback = remember(analyticService, coroutineScope, onboardingDateStorage, navigateToMain) {
                    {
                        analyticService.post(
                            StoriesOnboardTryClickEvent(
                                eventValue = it.toString()
                            )
                        )
                        // Same as onClose: the viewed flag is written NonCancellable, and navigation
                        // does not wait for it.
                        coroutineScope.launch(NonCancellable) {
                            onboardingDateStorage.setOnboardingViewed()
                        }
                        // true tells the caller the onboarding ended through its final action,
                        // unlike the close path.
                        navigateToMain.invoke(true)
                    }
                },
                onSwipeCallback = remember(analyticService) {
                    {
                        analyticService.post(
                            StoriesOnboardNextEvent(
                                eventValue = it.toString()
                            )
                        )
                    }
                },
            )
        ),
        Modifier
    )
}

/**
 * There are three slides in display order: the first cycles five images with a switchDelaySeconds
 * of 2, and the other two show one fixed image each. As a top-level val, it is shared by every
 * OnboardingScreen call.
 */
private val onboardingConfig = OnBoardingConfig(
    listOf(
        OnboardingSlideDescription(
            title = R.string.onboarding_slide_1_title,
            description = R.string.domashiny_onboarding_slide_1_description,
            item = OnboardingSlideItem.SlideShow(
                images = listOf(
                    R.drawable.onboarding_slide_first_1,
                    R.drawable.onboarding_slide_first_2,
                    R.drawable.onboarding_slide_first_3,
                    R.drawable.onboarding_slide_first_4,
                    R.drawable.onboarding_slide_first_5,
                ),
                switchDelaySeconds = 2,
            ),
        ),
        OnboardingSlideDescription(
            title = R.string.onvoarding_silde_2_title,
            description = R.string.domashniy_onboarding_slide_2_description,
            item = OnboardingSlideItem.Image(imageResId = R.drawable.onboarding_slide_second)
        ),
        OnboardingSlideDescription(
            title = R.string.onboarding_slide_3_title,
            description = R.string.domashniy_onboarding_slide_3_description,
            item = OnboardingSlideItem.Image(imageResId = R.drawable.onboarding_slide_third)
        ),
    ),
)

@Preview(device = Devices.AUTOMOTIVE_1024p)
@Composable
private fun Preview() {
    // The lambda is remembered so it stays the same instance across recompositions, which keeps it
    // stable as a remember key for the callbacks.
    val navigateToMain = remember {
        { _: Boolean -> }
    }
    // isTabShown is true here, so the feature receives isTabHidden false.
    OnboardingScreen(true, navigateToMain = navigateToMain)
}
