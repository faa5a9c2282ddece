/*
 * Sealed set of onboarding actions; close, next and finish carry a page number, while a swipe
 * carries the slide index reached.
 */
package ru.lorveren.onboarding.presentation.content

public sealed interface OnBoardingAction {

    public data class OnClose(
        public val page: Int,
    ) : OnBoardingAction

    public data class OnNext(
        public val page: Int,
    ) : OnBoardingAction

    public data class OnSwipe(
        public val slideIndex: Int,
    ) : OnBoardingAction

    public data class OnFinish(
        public val page: Int,
    ) : OnBoardingAction
}
