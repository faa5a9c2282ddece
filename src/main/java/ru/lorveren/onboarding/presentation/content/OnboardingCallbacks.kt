/*
 * Bundles four listeners that each take a slide number and default to doing nothing.
 */
package ru.lorveren.onboarding.presentation.content

class OnboardingCallbacks(
    val onNextCallback: (slideNumber: Int) -> Unit = {},
    val onCloseCallback: (slideNumber: Int) -> Unit = {},
    val onFinishedCallback: (slideNumber: Int) -> Unit = {},
    val onSwipeCallback: (slideNumber: Int) -> Unit = {},
)
