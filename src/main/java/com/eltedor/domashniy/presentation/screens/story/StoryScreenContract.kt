/*
 * Holds the immutable state, input events and one-off actions for a screen that pages through
 * stories and their items. A screen state keeps one state per story, plus two indexes that pick
 * the active story and the active item. Events carry taps, swipes, page changes and item-render
 * notices in. Actions ask the UI to go back, start auth or open a link.
 */
package com.eltedor.domashniy.presentation.screens.story

import com.eltedor.domashniy.domain.models.widgets.StoryContentButtonEntity
import com.eltedor.domashniy.domain.models.widgets.StoryContentItemEntity
import com.eltedor.domashniy.domain.models.widgets.StoryContentNewsEntity
import com.eltedor.domashniy.navigation.args.StoryDetailArgs
import com.eltedor.domashniy.navigation.args.StoryPreviewArgs

class StoryScreenContract {

    /**
     * Both indexes are plain Ints defaulting to 0, and nothing here checks them against the sizes
     * of stories or items.
     */
    data class StoryScreenState(
        val stories: List<StoryState> = emptyList(),
        val activeStoryIndex: Int = 0,
        val activeItemIndex: Int = 0,
        val volumeEnabled: Boolean = false,
        val isShowAuth: Boolean = false,
        val favoriteSnackBarRequest: FavoriteSnackBarRequest? = null
    )

    /**
     * The completion and favorite flags start from the preview, so a preview already marked viewed
     * begins with isCompletionReported true. Example for isFullyViewed: items a and b with viewed
     * ids {a} gives false; once b is added it gives true.
     */
    data class StoryState(
        val storyPreview: StoryPreviewArgs,
        val isLoading: Boolean = false,
        val isLoaded: Boolean = false,
        val error: Throwable? = null,
        val news: StoryContentNewsEntity? = null,
        val button: StoryContentButtonEntity? = null,
        val items: List<StoryContentItemEntity> = emptyList(),
        val viewedItemIds: Set<String> = emptySet(),
        val isCompletionReported: Boolean = storyPreview.isViewed,
        val isFavorite: Boolean = storyPreview.isFavorite,
        val isFavoriteLoading: Boolean = false
    ) {
        val storyId: String
            get() = storyPreview.id

        // A story without items never counts as viewed.
        val isFullyViewed: Boolean
            get() = items.isNotEmpty() && items.all { it.id in viewedItemIds }
    }

    sealed interface StoryScreenEvent {
        data class LoadData(val args: StoryDetailArgs) : StoryScreenEvent
        data class ItemRendered(val storyId: String, val itemId: String) : StoryScreenEvent
        data object OnLeftSwipe : StoryScreenEvent
        data object OnRightSwipe : StoryScreenEvent
        data object OnLeftTap : StoryScreenEvent
        data object OnRightTap : StoryScreenEvent
        data object OnBack : StoryScreenEvent
        data object OnVolumeClick : StoryScreenEvent
        data object OnCancelAuthClick : StoryScreenEvent
        data object OnAuthDialogClick : StoryScreenEvent
        data object DismissAuthDialog : StoryScreenEvent
        data object OnNext : StoryScreenEvent
        data object FavoriteClick : StoryScreenEvent
        data object CloseStoryClick : StoryScreenEvent
        data object ActionButtonClick : StoryScreenEvent
        data class StoryPageChanged(val index: Int) : StoryScreenEvent
        data class FavoriteSnackBarShown(val requestId: Long) : StoryScreenEvent
    }

    sealed interface StoryScreenAction {
        data object OnBack : StoryScreenAction
        data object NavigateToAuth : StoryScreenAction
        /**
         * The title defaults to an empty string, so an action can be built from a URL alone.
         */
        data class OpenUrl(val url: String, val title: String = "") : StoryScreenAction
    }

    /**
     * The id makes two requests with the same isFavorite value unequal, so a repeated toggle is a
     * new value.
     */
    data class FavoriteSnackBarRequest(
        val id: Long,
        val isFavorite: Boolean
    )
}
