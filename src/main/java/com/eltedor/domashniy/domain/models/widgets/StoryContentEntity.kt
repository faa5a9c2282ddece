/*
 * Groups a story's news, button and items; any that are left out default to null or an empty list.
 */
package com.eltedor.domashniy.domain.models.widgets

data class StoryContentEntity(
    val storyId: String,
    val news: StoryContentNewsEntity? = null,
    val button: StoryContentButtonEntity? = null,
    val items: List<StoryContentItemEntity> = emptyList()
)
