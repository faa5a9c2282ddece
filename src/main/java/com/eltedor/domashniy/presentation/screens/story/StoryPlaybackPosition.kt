/*
 * Story index and item index of a playback point.
 */
package com.eltedor.domashniy.presentation.screens.story

internal data class StoryPlaybackPosition(
    val storyIndex: Int,
    val itemIndex: Int,
)
