/*
 * Holds the latest view event per story id in a MutableStateFlow that is exposed read-only.
 */
package com.eltedor.domashniy.domain.usecase.widgets

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ViewedStoriesEventBusImpl : ViewedStoriesEventBus {
    private val _events = MutableStateFlow<Map<String, ViewedStoryEvent>>(emptyMap())
    override val events = _events.asStateFlow()

    override suspend fun publish(storyId: String, updatedAt: Long, amount: Int) {
        if (storyId.isBlank()) {
            return
        }

        // update applies the transform atomically and retries under contention; adding the pair
        // overwrites any entry with the same id, so the last publish wins even if its values are
        // smaller.
        _events.update {
            it + (storyId to ViewedStoryEvent(
                storyId = storyId,
                updatedAt = updatedAt,
                amount = amount
            ))
        }
    }
}
