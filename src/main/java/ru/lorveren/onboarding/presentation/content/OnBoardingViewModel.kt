/*
 * Keeps the onboarding screen's state, a Compose PagerState plus the config, in a StateFlow and
 * turns screen events into one-shot actions on a SharedFlow. handleEvent is the single entry
 * point. The next, close, finish and swipe events emit an action carrying a page or slide index,
 * and next also animates the pager forward. SetData swaps in a new config with a fresh pager on
 * page 0. Pages are read from the current state's pager at each event.
 */
package ru.lorveren.onboarding.presentation.content

import android.view.Choreographer
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.platform.AndroidUiFrameClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.lorveren.onboarding.presentation.config.OnBoardingConfig

class OnBoardingViewModel(
    private val config: OnBoardingConfig
) : ViewModel() {

    /**
     * Starts on page 0 with no offset; the page count lambda reads config.slides.size each time
     * the pager asks.
     */
    private val _state = MutableStateFlow(
        OnBoardingScreenState(
            pagerState = PagerState(
                currentPage = 0,
                currentPageOffsetFraction = 0f,
                pageCount = { config.slides.size }
            ),
            config = config
        )
    )
    internal val state = _state.asStateFlow()

    /**
     * With no replay, an action emitted while nothing collects is dropped rather than buffered.
     */
    private val _action = MutableSharedFlow<OnBoardingAction>()
    val action = _action.asSharedFlow()

    fun handleEvent(event: OnBoardingScreenEvent) {
        when (event) {
            is OnBoardingScreenEvent.OnNextClick -> {
                // Computed once before both launches so the action and the scroll use the same
                // index, e.g. on page 2 both get 3.
                val nextPage = _state.value.pagerState.currentPage + 1
                viewModelScope.launch {
                    _action.emit(OnBoardingAction.OnNext(nextPage))
                }
                // The pager animation needs a frame clock, which viewModelScope does not provide
                viewModelScope.launch(AndroidUiFrameClock(Choreographer.getInstance())) {
                    _state.value.pagerState.animateScrollToPage(nextPage)
                }
            }

            OnBoardingScreenEvent.OnCloseClick -> {
                viewModelScope.launch {
                    // The page is read when the coroutine runs, not when the event arrives.
                    _action.emit(OnBoardingAction.OnClose(page = _state.value.pagerState.currentPage))
                }
            }

            OnBoardingScreenEvent.OnFinishClick -> {
                viewModelScope.launch {
                    _action.emit(OnBoardingAction.OnFinish(page = _state.value.pagerState.currentPage))
                }
            }

            is OnBoardingScreenEvent.OnSwipe -> {
                viewModelScope.launch {
                    _action.emit(OnBoardingAction.OnSwipe(slideIndex = event.slideIndex))
                }
            }

            is OnBoardingScreenEvent.SetData -> {
                // A new PagerState replaces the old one, so the position resets to page 0 and the
                // count follows the new config's slides.
                _state.update {
                    it.copy(
                        pagerState = PagerState(
                            currentPage = 0,
                            currentPageOffsetFraction = 0f,
                            pageCount = { event.config.slides.size }
                        ),
                        config = event.config,
                    )
                }
            }
        }
    }
}
