/*
 * Holds a story project's id, title, vertical poster and minAge, all as non-null strings.
 */
package com.eltedor.domashniy.domain.models.widgets

data class StoryProject(
    val id: String,
    val title: String,
    val verticalPoster: String,
    val minAge: String
)
