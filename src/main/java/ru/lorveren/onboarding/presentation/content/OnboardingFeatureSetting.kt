/*
 * Holds onboarding screen settings in one value: a ViewModelStoreOwner, three text styles each
 * with an uppercase flag, six colors and callbacks.
 */
package ru.lorveren.onboarding.presentation.content

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Only callbacks has a default, a new OnboardingCallbacks(); every other field must be passed.
 */
data class OnboardingFeatureSetting(
    val viewModelStoreOwner: ViewModelStoreOwner,
    val titleTextStyle: TextStyle,
    val titleUppercase: Boolean,
    val descriptionTextStyle: TextStyle,
    val descriptionUppercase: Boolean,
    val buttonTextStyle: TextStyle,
    val buttonUppercase: Boolean,
    val backgroundColor: Color,
    val closeButtonColor: Color,
    val descriptionColor: Color,
    val activeDotColor: Color,
    val inactiveDotColor: Color,
    val buttonColor: Color,
    val callbacks: OnboardingCallbacks = OnboardingCallbacks()
)
