/*
 * Home screen inputs as BaseEvent types: start, retry, guide flag set and clear, search, and
 * notification sheet close or action.
 */
package com.eltedor.domashniy.presentation.screens.home.models

import com.eltedor.domashniy.domashniy_compose.base.BaseEvent

sealed interface HomePageEvent : BaseEvent {
    data object ScreenStarted : HomePageEvent
    data object RetryLoading : HomePageEvent

    data object GuideSetFlag : HomePageEvent
    data object GuideClearFlag : HomePageEvent

    /**
     * Nesting lets all search inputs be matched as one group.
     */
    sealed interface SearchEvent : HomePageEvent {
        data object SearchButtonClick : SearchEvent
    }

    data object ProjectNotificationBottomSheetClosed : HomePageEvent
    data object ProjectNotificationActionButtonClick : HomePageEvent
}
