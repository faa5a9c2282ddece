/*
 * Builds the onboarding screen as a composable lambda. Per-call settings are split into a
 * text-style group and a color group, then wrapped with the constructor-supplied config in
 * OnboardingTheme. The screen renders under the caller's view model store owner. The config is
 * fixed per instance, while styles, colors, callbacks and owner can differ on every invocation.
 */
package ru.lorveren.onboarding.presentation.content

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

/**
 * params is read only inside the content lambda, so the config captured at construction applies to
 * every render of this feature.
 */
class OnboardingFeature(params: OnboardingFeatureParams) {

    /**
     * Each uppercase flag travels beside its style unchanged; new OnboardingTextStyles and
     * OnboardingColors objects are built each time this lambda body runs.
     */
    val content: @Composable (isTablet: Boolean, contentSettings: OnboardingFeatureSetting, modifier: Modifier) -> Unit =
        { isTablet: Boolean, settings: OnboardingFeatureSetting, modifier: Modifier ->
            OnboardingTheme(
                config = params.config,
                textStyles = OnboardingTextStyles(
                    title = settings.titleTextStyle,
                    titleUppercase = settings.titleUppercase,
                    description = settings.descriptionTextStyle,
                    descriptionUppercase = settings.descriptionUppercase,
                    button = settings.buttonTextStyle,
                    buttonUppercase = settings.buttonUppercase,
                ),
                colors = OnboardingColors(
                    background = settings.backgroundColor,
                    closeButton = settings.closeButtonColor,
                    description = settings.descriptionColor,
                    activeDot = settings.activeDotColor,
                    inactiveDot = settings.inactiveDotColor,
                    button = settings.buttonColor,
                ),
            ) {
                // Callbacks are passed through unchanged; this screen and everything below it can
                // read the onboarding locals provided above. Its view model lives in the given owner.
                CompositionLocalProvider(LocalViewModelStoreOwner provides settings.viewModelStoreOwner) {
                    // The caller's modifier is applied to the screen itself, not to the theme or
                    // provider wrappers.
                    OnboardingScreenContent(
                        isTablet = isTablet,
                        onNext = settings.callbacks.onNextCallback,
                        onCloseClick = settings.callbacks.onCloseCallback,
                        onFinishOnboarding = settings.callbacks.onFinishedCallback,
                        onSwipe = settings.callbacks.onSwipeCallback,
                        modifier = modifier
                    )
                }
            }
        }
}
