/*
 * Pure helpers that read StoryScreenState and StoryState snapshots and return playback positions
 * or view-progress updates without changing anything; the view model applies what they return. A
 * null result means the target story or item does not exist, and callers treat it as nowhere to
 * go.
 */
package com.eltedor.domashniy.presentation.screens.story

/**
 * An item's progress bar is full only when the item comes before the active one; with active index
 * 2, items 0 and 1 are full and item 2 is not.
 */
internal fun isStoryProgressFull(
    itemIndex: Int,
    activeItemIndex: Int,
): Boolean = itemIndex < activeItemIndex

/**
 * Returns null for an id that is not in the story, or when nothing changes. Example: items a and b
 * with viewed {a}; recording b gives {a, b}, completes the story and asks for a report if none was
 * made. Re-rendering an item that was already viewed still returns an update while completion is
 * unreported.
 */
internal fun StoryScreenContract.StoryState.recordViewedItem(itemId: String): StoryViewProgressUpdate? {
    if (items.none { it.id == itemId }) return null

    val nextViewedItemIds = viewedItemIds + itemId
    val isCompleted = items.all { it.id in nextViewedItemIds }
    val shouldReportCompletion = isCompleted && !isCompletionReported
    val isProgressChanged = nextViewedItemIds != viewedItemIds

    if (!isProgressChanged && !shouldReportCompletion) return null

    return StoryViewProgressUpdate(
        story = copy(
            viewedItemIds = nextViewedItemIds,
            isCompletionReported = isCompletionReported || isCompleted,
        ),
        shouldReportCompletion = shouldReportCompletion,
    )
}

/**
 * A storyIndex outside the list, such as -1 or size, gives null.
 */
internal fun StoryScreenContract.StoryScreenState.entryPosition(
    storyIndex: Int,
): StoryPlaybackPosition? {
    val story = stories.getOrNull(storyIndex) ?: return null
    // Start at the first unviewed item, or at the beginning if all were viewed
    val itemIndex = story.items
        .indexOfFirst { item -> item.id !in story.viewedItemIds }
        .takeIf { it >= 0 }
        ?: 0

    return StoryPlaybackPosition(
        storyIndex = storyIndex,
        itemIndex = itemIndex,
    )
}

/**
 * Confirms a render event matches the active story and its active item, so renders of other pages
 * return null.
 */
internal fun StoryScreenContract.StoryScreenState.renderedItemPosition(
    storyId: String,
    itemId: String,
): StoryPlaybackPosition? {
    val story = stories.getOrNull(activeStoryIndex) ?: return null
    if (story.storyId != storyId) return null
    if (story.items.getOrNull(activeItemIndex)?.id != itemId) return null

    return StoryPlaybackPosition(
        storyIndex = activeStoryIndex,
        itemIndex = activeItemIndex,
    )
}

/**
 * With 3 items and activeItemIndex 2, 3 is not below 3, so playback moves to the next story's
 * entry; after the last story it returns null.
 */
internal fun StoryScreenContract.StoryScreenState.nextPosition(): StoryPlaybackPosition? {
    val activeStory = stories.getOrNull(activeStoryIndex) ?: return null

    if (activeItemIndex + 1 < activeStory.items.size) {
        return StoryPlaybackPosition(
            storyIndex = activeStoryIndex,
            itemIndex = activeItemIndex + 1,
        )
    }

    return entryPosition(activeStoryIndex + 1)
}

/**
 * At item 0 this goes to the previous story's entry position, its first unviewed item, not its
 * last item.
 */
internal fun StoryScreenContract.StoryScreenState.previousPosition(): StoryPlaybackPosition? {
    if (activeItemIndex - 1 >= 0) {
        return StoryPlaybackPosition(
            storyIndex = activeStoryIndex,
            itemIndex = activeItemIndex - 1,
        )
    }

    return entryPosition(activeStoryIndex - 1)
}

internal fun StoryScreenContract.StoryScreenState.nextStoryPosition(): StoryPlaybackPosition? =
    entryPosition(activeStoryIndex + 1)

internal fun StoryScreenContract.StoryScreenState.previousStoryPosition(): StoryPlaybackPosition? =
    entryPosition(activeStoryIndex - 1)

/**
 * Keeps the current position while the pager scrolls or rests on a page other than the active
 * story; otherwise it syncs to the active indices.
 */
internal fun StoryPlaybackPosition.updateAfterPagerSettled(
    activeStoryIndex: Int,
    activeItemIndex: Int,
    settledPage: Int,
    isScrollInProgress: Boolean,
): StoryPlaybackPosition =
    if (isScrollInProgress || settledPage != activeStoryIndex) {
        this
    } else {
        StoryPlaybackPosition(
            storyIndex = activeStoryIndex,
            itemIndex = activeItemIndex,
        )
    }
