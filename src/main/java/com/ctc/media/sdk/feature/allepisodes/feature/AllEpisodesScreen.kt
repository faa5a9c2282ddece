/*
 * Draws the all-episodes screen from a view model that reads the host's EpisodeScreenData through
 * a state flow, which is kept in step on each composition. A row of season chips changes the view
 * model's selected season. A grid of round cells shows the episodes it exposes, each styled by its
 * state from EpisodesCustomization. The title comes straight from the settings, not from the view
 * model. A cell tap sends a choose_episode analytic event first and then calls the host's click
 * delegate with the track id.
 */
package com.ctc.media.sdk.feature.allepisodes.feature

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ctc.media.sdk.EpisodesScreenDataProvider
import com.ctc.media.sdk.R
import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.analytics.SdkAnalyticEvent
import com.ctc.media.sdk.feature.allepisodes.EpisodesScreenViewModel
import com.ctc.media.sdk.feature.allepisodes.feature.customization.EpisodeViewBackground
import com.ctc.media.sdk.feature.allepisodes.feature.customization.EpisodesCustomization
import com.ctc.media.sdk.projects.models.domain.ComplexTrackDetails
import com.ctc.media.sdk.projects.models.domain.TrackType
import com.ctc.media.sdk.utils.modifiers.noRippleClickable
import kotlinx.coroutines.flow.MutableStateFlow
import org.kodein.di.direct
import org.kodein.di.factory

/**
 * The all-episodes screen's delegates.
 */
object EpisodesFeature {
    /**
     * Every callback has an empty default body, so the host overrides only the ones it needs.
     */
    interface AllEpisodesClickDelegate {
        fun onEpisodeClick(trackId: Int) {}

        fun goBack() {}
    }

    interface OverlayHintDelegate {
        fun allEpisodesDidAppear() {}
    }
}

data class EpisodesFeatureSettings(
    val state: EpisodeScreenData,
    val clickDelegate: EpisodesFeature.AllEpisodesClickDelegate = object : EpisodesFeature.AllEpisodesClickDelegate {},
    val analyticEvent: (SdkAnalyticEvent) -> Unit = {},
    val overlayHintDelegate: EpisodesFeature.OverlayHintDelegate = object : EpisodesFeature.OverlayHintDelegate {},
    val customization: EpisodesCustomization = EpisodesCustomization(),
)

/**
 * The project's seasons as tabs and the chosen season's episodes as a grid; the playing, trailer,
 * blocked (an earlier episode must be bought) and paid episodes each have their look.
 */
@Composable
fun AllEpisodesScreen(sdk: StoriesSdk, settings: EpisodesFeatureSettings) {
    // The flow is created once and seeded with the first state. The view model reads screen data
    // through it, so it must survive recompositions.
    val screenData = remember { MutableStateFlow(settings.state) }
    // SideEffect runs after each successful composition and pushes the newest settings.state into
    // the flow. A host that passes new data therefore updates the view model without recreating
    // it.
    SideEffect { screenData.value = settings.state }
    // The fixed key gives one view model per owner. The factory block runs only when the view
    // model is first created, so it captures the flow remembered in that composition.
    val viewModel = viewModel(key = "stories_all_episodes") {
        sdk.di.direct.factory<() -> EpisodesScreenDataProvider, EpisodesScreenViewModel>()({ EpisodesScreenDataProvider(screenData) })
    }
    val state by viewModel.viewState.collectAsStateWithLifecycle()
    val customization = settings.customization
    // Keyed on Unit, this runs once each time the screen enters composition, not on
    // recompositions.
    LaunchedEffect(Unit) { settings.overlayHintDelegate.allEpisodesDidAppear() }
    Column {
        // An empty project title falls back to the all_episodes string.
        Text(
            text = settings.state.projectTitle.ifEmpty { stringResource(R.string.all_episodes) },
            style = customization.title.textStyle,
            modifier = Modifier.padding(16.dp),
        )
        val header = customization.header
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(header.spacing),
            contentPadding = PaddingValues(start = customization.grid.contentStartPadding, end = customization.grid.contentEndPadding),
        ) {
            items(state.seasons.size) { index ->
                val season = state.seasons[index]
                // Selection is by season id. When no season matches selectedSeasonId, every chip
                // is drawn unselected.
                val isSelected = season.id == state.selectedSeasonId
                Box(modifier = Modifier.noRippleClickable { viewModel.selectSeason(season.id) }, contentAlignment = Alignment.Center) {
                    // The host's decoration gets matchParentSize, so it takes the chip's size,
                    // which the padded text sets, and draws behind the text.
                    if (isSelected) header.selectedSeasonBackground(Modifier.matchParentSize())
                    else header.unselectedSeasonBorder(Modifier.matchParentSize())
                    // A season without a title shows the season_number string formatted with its
                    // number.
                    Text(
                        text = season.title ?: stringResource(R.string.season_number, season.number),
                        style = if (isSelected) header.selectedTextStyle else header.unselectedTextStyle,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    )
                }
            }
        }
        val spacing = customization.grid.episodeItemSpacing ?: 8.dp
        // Adaptive(56.dp) fits as many columns of at least 56dp as it can. On a 360dp width with
        // 16dp padding on each side and 8dp spacing, (328 + 8) / (56 + 8) gives 5 columns of (328
        // - 32) / 5 = 59.2dp. aspectRatio in the cell makes each one that tall.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(56.dp),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalArrangement = Arrangement.spacedBy(spacing),
            contentPadding = PaddingValues(customization.grid.contentStartPadding, 16.dp, customization.grid.contentEndPadding, 16.dp),
        ) {
            // Episodes come from the view model's state, not straight from settings.state.tracks.
            items(state.episodes.size) { index ->
                val track = state.episodes[index]
                EpisodeCell(track, customization) {
                    settings.analyticEvent(SdkAnalyticEvent("choose_episode", mapOf("track_id" to track.trackId)))
                    settings.clickDelegate.onEpisodeClick(track.trackId)
                }
            }
        }
    }
}

/**
 * One round, tappable cell. Its fill and its content are each chosen by a first-match when over
 * the track's flags, but isPlayed affects only the fill.
 */
@Composable
private fun EpisodeCell(track: ComplexTrackDetails, customization: EpisodesCustomization, onClick: () -> Unit) {
    val states = customization.episode
    // The first matching case wins. A playing trailer gets the playing fill, and a paid track that
    // also needs an earlier purchase gets the blocked fill. Only a free, unblocked, non-trailer
    // track that is not playing is idle.
    val background = when {
        track.isPlayed -> states.playingState.background
        track.type == TrackType.TRAILER -> states.trailerState.background
        track.requiresPreviousPurchase -> states.blockedState.background
        !track.isFree -> states.subscribesState.background
        else -> states.idleState.background
    }
    Box(
        modifier = Modifier.aspectRatio(1f).clip(CircleShape).background(background).noRippleClickable(onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Content ignores isPlayed, so a playing paid episode has the playing fill but still shows
        // the crown and its number. A trailer with no trailer icon set shows an empty cell.
        when {
            track.type == TrackType.TRAILER -> states.trailerState.trailerIconRes?.let { Icon(it) }
            // Icon returns Unit, so the elvis branch runs only when no lock icon is set, and the
            // track number is shown in its place.
            track.requiresPreviousPurchase -> states.blockedState.lockIconRes?.let { Icon(it) }
                ?: Text(track.trackNumber.toString(), style = states.blockedState.textStyle)
            !track.isFree -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                states.subscribesState.crownIconRes?.let { Icon(it) }
                Text(track.trackNumber.toString(), style = states.subscribesState.textStyle)
            }
            else -> Text(track.trackNumber.toString(), style = states.idleState.textStyle)
        }
    }
}

@Composable
private fun Icon(res: Int) {
    Image(painterResource(res), contentDescription = null, modifier = Modifier.size(20.dp))
}

/**
 * Shadows Compose's background for this type. No stops leave the cell unfilled, one stop fills it
 * with that colour, and two or more draw a top-to-bottom gradient. The host's modifier is chained
 * after the fill and after the caller's circle clip.
 */
private fun Modifier.background(background: EpisodeViewBackground): Modifier = when (background) {
    is EpisodeViewBackground.ColorBackground -> when (background.stops.size) {
        0 -> this
        1 -> background(background.stops.first())
        else -> background(Brush.verticalGradient(background.stops))
    }.then(background.modifier)
}
