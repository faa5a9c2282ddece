/*
 * Immutable value carried per story id on the viewed-stories event bus.
 */
package com.eltedor.domashniy.domain.usecase.widgets

data class ViewedStoryEvent(
    val storyId: String,
    val updatedAt: Long,
    val amount: Int
)
