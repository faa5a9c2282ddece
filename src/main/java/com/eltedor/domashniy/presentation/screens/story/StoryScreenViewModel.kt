package com.eltedor.domashniy.presentation.screens.story

/**
 * New list with only index replaced; an out-of-range index leaves every entry unchanged.
 */
private fun List<StoryScreenContract.StoryState>.updateAt(
    index: Int,
    transform: (StoryScreenContract.StoryState) -> StoryScreenContract.StoryState,
): List<StoryScreenContract.StoryState> = mapIndexed { i, story ->
    if (i == index) transform(story) else story
}
