/*
 * Contract for marking a story viewed with its update time and amount.
 */
package com.eltedor.domashniy.domain.usecase.widgets

interface MarkStoryViewedUseCase {
    suspend fun markViewed(storyId: String, updatedAt: Long, amount: Int)
}
