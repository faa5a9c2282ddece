/*
 * Screen events: SetData supplies an OnBoardingConfig, three data objects report button clicks,
 * and OnSwipe carries the slide index.
 */
package ru.lorveren.onboarding.presentation.content

import ru.lorveren.onboarding.presentation.config.OnBoardingConfig

public sealed interface OnBoardingScreenEvent {

    public data class SetData(
        public val config: OnBoardingConfig,
    ) : OnBoardingScreenEvent

    /**
     * Unlike their OnBoardingAction counterparts, these click events hold no page number.
     */
    public data object OnCloseClick : OnBoardingScreenEvent

    public data object OnNextClick : OnBoardingScreenEvent

    public data object OnFinishClick : OnBoardingScreenEvent

    public data class OnSwipe(
        public val slideIndex: Int,
    ) : OnBoardingScreenEvent
}
