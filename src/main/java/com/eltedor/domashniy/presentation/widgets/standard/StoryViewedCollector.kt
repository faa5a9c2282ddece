/*
 * Collects viewed-story events keyed by string and rewrites the Compose list of story items from
 * them.
 */
package com.eltedor.domashniy.presentation.widgets.standard

import androidx.compose.runtime.MutableState
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domain.usecase.widgets.ViewedStoryEvent
import kotlinx.coroutines.flow.FlowCollector

internal class StoryViewedCollector(
    private val widget: WidgetEntity,
    private val moveViewedStoriesToEnd: Boolean,
    private val storyItems: MutableState<List<WidgetItemEntity>>,
) : FlowCollector<Map<String, ViewedStoryEvent>> {
    override suspend fun emit(value: Map<String, ViewedStoryEvent>) {
        // Rebuilds from widget.items, not the current state, so each emission replaces earlier
        // results.
        storyItems.value = widget.items.markStoriesViewed(value, moveViewedStoriesToEnd)
    }
}
