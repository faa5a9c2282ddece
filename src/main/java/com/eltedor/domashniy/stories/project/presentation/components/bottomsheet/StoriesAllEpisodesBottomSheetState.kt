/*
 * Holds the episode data and click callback for an all-episodes bottom sheet. Data sits in a
 * private MutableStateFlow exposed read-only as state: setState replaces it, and clearState resets
 * it to EpisodeScreenData.default. onEpisodeClick is a no-op until setOnEpisodeClick installs a
 * callback taking an Int. The sheet never reports itself fully expanded.
 */
package com.eltedor.domashniy.stories.project.presentation.components.bottomsheet

import com.ctc.media.sdk.feature.allepisodes.feature.EpisodeScreenData
import com.eltedor.domashniy.domashniy_compose.components.bottomSheets.bottom_sheet.AppBottomSheetState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

data class StoriesAllEpisodesBottomSheetState(
    override val onDismissRequest: () -> Unit,
) : AppBottomSheetState(onDismissRequest) {
    private val _state: MutableStateFlow<EpisodeScreenData> =
        MutableStateFlow(EpisodeScreenData.default)
    val state: StateFlow<EpisodeScreenData> = _state.asStateFlow()

    fun setState(episodeScreenData: EpisodeScreenData) {
        _state.value = episodeScreenData
    }

    fun clearState() {
        _state.value = EpisodeScreenData.default
    }

    internal var onEpisodeClick: (Int) -> Unit = { }

    fun setOnEpisodeClick(callback: (Int) -> Unit) {
        onEpisodeClick = callback
    }

    override val isFullExpanded: Boolean
        get() = false
}
