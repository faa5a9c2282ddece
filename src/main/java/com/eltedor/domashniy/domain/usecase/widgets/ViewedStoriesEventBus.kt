/*
 * Bus contract: a state map of the latest view event per story id, written through publish.
 */
package com.eltedor.domashniy.domain.usecase.widgets

import kotlinx.coroutines.flow.StateFlow

interface ViewedStoriesEventBus {
    val events: StateFlow<Map<String, ViewedStoryEvent>>

    suspend fun publish(storyId: String, updatedAt: Long, amount: Int)
}
