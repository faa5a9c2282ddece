/*
 * Carries the story id to open first and the story list, serializable by kotlinx or Java
 * serialization.
 */
package com.eltedor.domashniy.navigation.args

import kotlinx.serialization.Serializable

@Serializable
data class StoryDetailArgs(
    val initialStoryId: String,
    val stories: List<StoryPreviewArgs>
) : java.io.Serializable {
    companion object {
        val Empty = StoryDetailArgs("", emptyList())
    }
}
