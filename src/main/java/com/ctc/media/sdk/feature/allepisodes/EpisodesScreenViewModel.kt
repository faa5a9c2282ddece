/*
 * Combines the host's seasons and tracks with the user's season choice into one view state. It
 * recomputes whenever either changes. The state is shared eagerly in viewModelScope and starts out
 * empty until the first combination.
 */
package com.ctc.media.sdk.feature.allepisodes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ctc.media.sdk.EpisodesScreenDataProvider
import com.ctc.media.sdk.projects.models.domain.ComplexTrackDetails
import com.ctc.media.sdk.projects.models.domain.Season
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

data class EpisodesViewState(
    val seasons: List<Season> = emptyList(),
    val selectedSeasonId: Int? = null,
    val episodes: List<ComplexTrackDetails> = emptyList(),
)

/**
 * The all-episodes screen: the seasons, the chosen one (the first until the user picks one) and
 * its episodes.
 */
class EpisodesScreenViewModel(
    screenDataProvider: () -> EpisodesScreenDataProvider,
) : ViewModel() {
    /**
     * Null until selectSeason is called; null means the first season.
     */
    private val chosenSeasonId = MutableStateFlow<Int?>(null)

    /**
     * The provider is called once, at construction; later updates arrive only through its
     * screenData flow.
     */
    val viewState: StateFlow<EpisodesViewState> =
        combine(screenDataProvider().screenData, chosenSeasonId) { data, chosen ->
            val seasonId = chosen?.takeIf { id -> data.seasons.any { it.id == id } } ?: data.seasons.firstOrNull()?.id
            EpisodesViewState(
                seasons = data.seasons,
                selectedSeasonId = seasonId,
                episodes = data.tracks.filter { it.seasonId == seasonId },
            )
        }.stateIn(viewModelScope, SharingStarted.Eagerly, EpisodesViewState())

    /**
     * An id not among the seasons is kept and used once a season with that id appears.
     */
    fun selectSeason(seasonId: Int) {
        chosenSeasonId.value = seasonId
    }
}
