/*
 * Checks which season EpisodesScreenViewModel lists: the first by default, the chosen one after
 * selectSeason, and the first again when the host's data changes.
 */
package com.ctc.media.sdk.feature.allepisodes

import android.app.Application
import android.os.Looper
import com.ctc.media.sdk.EpisodesScreenDataProvider
import com.ctc.media.sdk.feature.allepisodes.feature.EpisodeScreenData
import com.ctc.media.sdk.projects.models.domain.ComplexTrackDetails
import com.ctc.media.sdk.projects.models.domain.Season
import com.ctc.media.sdk.projects.models.domain.TrackStatus
import com.ctc.media.sdk.projects.models.domain.TrackType
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EpisodesScreenViewModelTest {

    /**
     * Only the track id and its season id vary; the other fields are fixed.
     */
    private fun track(id: Int, season: Int) =
        ComplexTrackDetails(id, 1, season, id % 10, null, false, false, TrackStatus.PUBLISHED, TrackType.EPISODE, null, false, true)

    @Test
    fun listsTheFirstSeasonUntilAnotherIsChosenAndFollowsTheHostsData() {
        // A state flow, so the test can swap the host's data later.
        val data = MutableStateFlow(
            EpisodeScreenData("P", listOf(Season(10, 1, 1, null), Season(20, 1, 2, null)), listOf(track(11, 10), track(21, 20), track(22, 20)))
        )
        val viewModel = EpisodesScreenViewModel { EpisodesScreenDataProvider(data) }
        // The view model publishes its state on the main looper; idle runs the queued work before
        // each check.
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        idle()
        // Season 10 is first, and only track 11 belongs to it.
        assertEquals(10 to listOf(11), viewModel.viewState.value.run { selectedSeasonId to episodes.map { it.trackId } })

        viewModel.selectSeason(20)
        idle()
        assertEquals(20 to listOf(21, 22), viewModel.viewState.value.run { selectedSeasonId to episodes.map { it.trackId } })

        // The chosen season 20 is gone from the new data, so the list moves to the new first
        // season, 30.
        data.value = EpisodeScreenData("Q", listOf(Season(30, 2, 1, null)), listOf(track(31, 30)))
        idle()
        assertEquals(30 to listOf(31), viewModel.viewState.value.run { selectedSeasonId to episodes.map { it.trackId } })
    }
}
