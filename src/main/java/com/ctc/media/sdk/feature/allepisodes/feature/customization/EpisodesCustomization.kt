/*
 * Describes the host's look for the all-episodes screen as nested data classes with defaults, so a
 * host overrides only the parts it needs. EpisodesCustomization groups the title, grid, season
 * header and episode cell settings. The screen reads them on each composition, and each cell picks
 * one of the five episode state groups by the track's flags.
 */
package com.ctc.media.sdk.feature.allepisodes.feature.customization

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The background of an episode cell: a vertical gradient of the stops (a plain colour when they
 * are equal, none when empty), with the modifier applied on top.
 */
sealed interface EpisodeViewBackground {
    data class ColorBackground(
        val stops: List<Color>,
        val modifier: Modifier = Modifier,
    ) : EpisodeViewBackground
}

/**
 * Two equal LightGray stops, so every state's default fill goes through the gradient branch and
 * looks flat grey.
 */
private val defaultBackground = EpisodeViewBackground.ColorBackground(listOf(Color.LightGray, Color.LightGray))

data class TitleCustomization(
    val textStyle: TextStyle = TextStyle.Default,
)

/**
 * episodeItemSpacing null keeps the grid's own spacing.
 */
data class EpisodesGridCustomization(
    val contentStartPadding: Dp = 16.dp,
    val contentEndPadding: Dp = 16.dp,
    val episodeItemSpacing: Dp? = null,
)

/**
 * The two season decorations are composables that receive a modifier sized to the chip and draw
 * behind its text. The selected one is used for the chosen season, and the other for every other
 * season.
 */
data class SeasonsViewCustomization(
    val spacing: Dp = 8.dp,
    val selectedTextStyle: TextStyle = TextStyle.Default,
    val unselectedTextStyle: TextStyle = TextStyle.Default,
    val selectedSeasonBackground: @Composable (Modifier) -> Unit = {},
    val unselectedSeasonBorder: @Composable (Modifier) -> Unit = {},
    @DrawableRes val iconArrow: Int? = null,
)

data class IdleStateCustomization(
    val background: EpisodeViewBackground = defaultBackground,
    val textStyle: TextStyle = TextStyle.Default,
)

data class TrailerStateCustomization(
    val background: EpisodeViewBackground = defaultBackground,
    @DrawableRes val trailerIconRes: Int? = null,
)

data class PlayingStateCustomization(
    val background: EpisodeViewBackground = defaultBackground,
)

data class BlockedStateCustomization(
    val background: EpisodeViewBackground = defaultBackground,
    @DrawableRes val lockIconRes: Int? = null,
    val textStyle: TextStyle = TextStyle.Default,
)

data class SubscribesStateCustomization(
    val background: EpisodeViewBackground = defaultBackground,
    @DrawableRes val crownIconRes: Int? = null,
    val textStyle: TextStyle = TextStyle.Default,
)

/**
 * A cell picks its fill in this order: playing, trailer, blocked, subscribes (paid), then idle.
 */
data class EpisodeViewCustomization(
    val idleState: IdleStateCustomization = IdleStateCustomization(),
    val trailerState: TrailerStateCustomization = TrailerStateCustomization(),
    val playingState: PlayingStateCustomization = PlayingStateCustomization(),
    val blockedState: BlockedStateCustomization = BlockedStateCustomization(),
    val subscribesState: SubscribesStateCustomization = SubscribesStateCustomization(),
)

data class EpisodesCustomization(
    val title: TitleCustomization = TitleCustomization(),
    val grid: EpisodesGridCustomization = EpisodesGridCustomization(),
    val header: SeasonsViewCustomization = SeasonsViewCustomization(),
    val episode: EpisodeViewCustomization = EpisodeViewCustomization(),
)
