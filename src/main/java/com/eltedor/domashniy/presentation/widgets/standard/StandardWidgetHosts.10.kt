package com.eltedor.domashniy.presentation.widgets.standard

import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domain.usecase.widgets.ViewedStoryEvent
import com.eltedor.domashniy.domain.usecase.widgets.covers

/**
 * sortedWith is stable and false sorts before true, so items keep their relative order within each
 * group; non-story items count as regular.
 */
private fun List<WidgetItemEntity>.sortedStoriesForWidget(
    moveViewedStoriesToEnd: Boolean,
): List<WidgetItemEntity> {
    // With reordering off, the list comes back as given.
    if (!moveViewedStoriesToEnd) return this

    // "See all" stories go after the regular ones
    return sortedWith(
        compareBy<WidgetItemEntity> {
            (it as? WidgetItemEntity.StoriesItemEntity)?.isSeeAllStories ?: false
        },
    )
}

internal fun List<WidgetItemEntity>.markStoriesViewed(
    viewedStories: Map<String, ViewedStoryEvent>,
    moveViewedStoriesToEnd: Boolean,
): List<WidgetItemEntity> {
    val markedStories = map { story ->
        if (story !is WidgetItemEntity.StoriesItemEntity) {
            story
        } else {
            val viewedEvent = viewedStories[story.id]
            // A story counts as seen only if the viewed event covers its current version
            if (viewedEvent != null && viewedEvent.covers(story.updatedAt, story.amount)) {
                story.copy(isSeen = true)
            } else {
                // Without a covering event the story keeps its existing isSeen, so nothing is
                // reset to unseen here.
                story
            }
        }
    }
    return markedStories.sortedStoriesForWidget(moveViewedStoriesToEnd)
}
