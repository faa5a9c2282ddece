package ru.lorveren.onboarding.presentation.content

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class OnboardingFeature(params: OnboardingFeatureParams) {

    /**
     * Config is fixed when the feature is built, while text styles, colors and callbacks come from
     * the settings passed on each call, so one instance can be shown with different styling.
     */
    val content: @Composable (isTablet: Boolean, contentSettings: OnboardingFeatureSetting, modifier: Modifier) -> Unit =
        { isTablet: Boolean, settings: OnboardingFeatureSetting, modifier: Modifier ->
            OnboardingTheme(
                config = params.config,
                textStyles = OnboardingTextStyles(
                    titleTextStyle = settings.titleTextStyle,
                    titleUppercase = settings.titleUppercase,
                    descriptionTextStyle = settings.descriptionTextStyle,
                    descriptionUppercase = settings.descriptionUppercase,
                    buttonTextStyle = settings.buttonTextStyle,
                    buttonUppercase = settings.buttonUppercase,
                ),
                colors = OnboardingColors(
                    backgroundColor = settings.backgroundColor,
                    closeButtonColor = settings.closeButtonColor,
                    descriptionColor = settings.descriptionColor,
                    activeDotColor = settings.activeDotColor,
                    inactiveDotColor = settings.inactiveDotColor,
                    buttonColor = settings.buttonColor,
                ),
            ) {
                // Callbacks are passed through unchanged; this screen and everything below it can
                // read the onboarding locals provided above.
                OnboardingScreenContent(
                    isTablet = isTablet,
                    onNextCallback = settings.callbacks.onNextCallback,
                    onCloseCallback = settings.callbacks.onCloseCallback,
                    onFinishedCallback = settings.callbacks.onFinishedCallback,
                    onSwipeCallback = settings.callbacks.onSwipeCallback,
                    modifier = modifier
                )
            }
        }
}
