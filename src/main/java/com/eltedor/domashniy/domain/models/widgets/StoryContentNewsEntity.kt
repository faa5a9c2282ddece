package com.eltedor.domashniy.domain.models.widgets

/**
 * The news text shown over a story.
 */
data class StoryContentNewsEntity(
    val id: String,
    val title: String,
    val description: String,
)
