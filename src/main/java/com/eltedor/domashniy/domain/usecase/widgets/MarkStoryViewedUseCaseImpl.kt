/*
 * Records a story view by first persisting it and then broadcasting the same story id, timestamp
 * and amount on the event bus.
 */
package com.eltedor.domashniy.domain.usecase.widgets

import com.eltedor.domashniy.domashniy_data_storage.ViewedStoriesDataStorage

class MarkStoryViewedUseCaseImpl(
    private val viewedStoriesDataStorage: ViewedStoriesDataStorage,
    private val viewedStoriesEventBus: ViewedStoriesEventBus
) : MarkStoryViewedUseCase {

    override suspend fun markViewed(storyId: String, updatedAt: Long, amount: Int) {
        // Blank ids are dropped before either the storage or the bus is touched.
        if (storyId.isBlank()) {
            return
        }

        viewedStoriesDataStorage.markViewed(storyId = storyId, updatedAt = updatedAt, amount = amount)
        viewedStoriesEventBus.publish(storyId = storyId, updatedAt = updatedAt, amount = amount)
    }
}
