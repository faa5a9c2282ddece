/*
 * A changed story paired with whether its completion needs reporting.
 */
package com.eltedor.domashniy.presentation.screens.story

internal data class StoryViewProgressUpdate(
    val story: StoryScreenContract.StoryState,
    val shouldReportCompletion: Boolean,
)
