/*
 * Draws a project's season section: a strip of season tabs, a horizontally scrolling row of at
 * most four episode cards, and a "show all" button when there are more episodes than fit. While
 * loading, the row shows four placeholder boxes in place of the cards. The view keeps no state of
 * its own. Tab changes, card taps and the button press each reach the caller only as a
 * ProjectScreenEvent passed to eventHandler. A single poster size, worked out from the screen
 * width, is shared by the placeholders and the cards so both take the same space.
 */
package com.eltedor.domashniy.presentation.screens.project.ui_components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.MR
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domain.models.series.ProjectSeriesItemEntity
import com.eltedor.domashniy.domashniy_compose.components.LoadingContent
import com.eltedor.domashniy.domashniy_compose.components.track.TrackVerticalView
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.models.trackView.TrackViewType
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.utils.calculateTrackHorizontalPosterSize
import com.eltedor.domashniy.models.UiImages
import com.eltedor.domashniy.presentation.screens.project.models.ProjectScreenEvent
import com.eltedor.domashniy.presentation.screens.project.models.seaons.ProjectSeasonsTabItem

import dev.icerock.moko.resources.compose.localized
import dev.icerock.moko.resources.desc.desc

/**
 * One cap used in three places: the number of loading placeholders, how many series are turned
 * into cards, and the threshold for showing the button. With 6 series, 4 cards are drawn and the
 * button appears; with exactly 4, the button is hidden.
 */
const val MAX_SERIES_COUNT_IN_ROW = 4

@Composable
fun ProjectSeasonsView(
    isCompact: Boolean,
    isLoading: Boolean,
    tabsSeasons: List<ProjectSeasonsTabItem>,
    series: List<ProjectSeriesItemEntity>,
    eventHandler: (ProjectScreenEvent) -> Unit,
) {
    // Reading LocalConfiguration subscribes this composable to configuration changes, so a
    // rotation or resize recomputes the poster size.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    // A compact layout asks for 30% of the last card to peek into view, a wider one 50%. The
    // helper turns that fraction and the screen width into a width and height in dp units.
    val posterSize = calculateTrackHorizontalPosterSize(
        trackViewType = TrackViewType.Default,
        lastItemVisiblePercent = if (isCompact) 0.3F else 0.5F,
        screenWidth = screenWidthDp,
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Selection is not changed here. The chosen tab is wrapped in SeasonTabChangedClick, and
        // the caller is expected to send back updated tabsSeasons.
        SeasonTabsView(
            tabs = tabsSeasons,
            onTabChanged = { eventHandler.invoke(ProjectScreenEvent.SeasonTabChangedClick(it)) },
        )
        Spacer(modifier = Modifier.height(27.dp))
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            contentPadding = PaddingValues(horizontal = 16.dp),
        ) {
            // The placeholder count ignores series, so exactly four boxes appear even when fewer
            // series will arrive.
            if (isLoading) {
                // Placeholders shown while the series are loading
                items(count = MAX_SERIES_COUNT_IN_ROW) {
                    // Each box gets the same posterSize as a real card, so the row does not jump
                    // when loading ends.
                    Box(
                        modifier = Modifier
                            .size(
                                width = posterSize.width.dp,
                                height = posterSize.height.dp,
                            )
                    ) {
                        LoadingContent()
                    }
                }
            } else {
                // take() copes with short lists: 2 series give 2 cards, and an empty list gives an
                // empty row.
                val visibleSeries = series.take(MAX_SERIES_COUNT_IN_ROW)
                items(count = visibleSeries.size) { index ->
                    val currentSeries = visibleSeries[index]
                    // getImageUrl may return null for a missing horizontal poster; the elvis
                    // operator keeps the card's imageUrl parameter non-null. Each click lambda
                    // captures its own currentSeries, so the event carries the tapped item.
                    TrackVerticalView(
                        imageUrl = currentSeries.images.getImageUrl(ImageType.HORIZONTAL_POSTER)
                            ?: "",
                        ratio = currentSeries.durationStr,
                        isWatched = currentSeries.isPaid,
                        badge = null,
                        title = currentSeries.title,
                        description = currentSeries.description,
                        quality = currentSeries.coinsBadge,
                        progress = currentSeries.progress,
                        humanActiveTo = currentSeries.humanActiveTo,
                        posterSize = posterSize,
                        onTrackClick = {
                            eventHandler.invoke(ProjectScreenEvent.SeriesClick(currentSeries))
                        },
                    )
                }
            }
        }
        // This check uses the full list and ignores isLoading, so the button can show beneath the
        // placeholders, as it does in the preview.
        if (series.size > MAX_SERIES_COUNT_IN_ROW) {
            Spacer(modifier = Modifier.height(24.dp))
            // In compact mode the button stretches to full width with the same 16dp side padding
            // as the row. Otherwise it has a fixed 302dp width and is centred by the Column's
            // alignment.
            Button(
                modifier = Modifier.modifyIf(isCompact) {
                    then(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                    )
                }.modifyIf(!isCompact) { then(Modifier.width(302.dp)) },
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppTheme.colors.pink100,
                    contentColor = AppTheme.colors.white,
                ),
                shape = AppTheme.shapes.large,
                onClick = {
                    eventHandler.invoke(ProjectScreenEvent.ShowAllSeriesClick)
                },
                elevation = null,
            ) {
                // The label is a moko-resources string, resolved for the current locale at
                // composition time.
                Text(text = MR.strings.project_screen__show_all_series_button_text.desc().localized())
            }
        }
    }
}

@Composable
@Preview
private fun PreviewProjectSeasons() {
    // The preview uses the compact, loading state with six series, which shows four placeholders
    // together with the "show all" button.
    ProjectSeasonsView(
        isCompact = true,
        isLoading = true,
        tabsSeasons = listOf(
            ProjectSeasonsTabItem(title = "1 сезон", seasonId = "1", isSelected = true),
            ProjectSeasonsTabItem(title = "2 сезон", seasonId = "1", isSelected = false),
            ProjectSeasonsTabItem(title = "3 сезон", seasonId = "1", isSelected = false),
            ProjectSeasonsTabItem(title = "Промо", seasonId = "1", isSelected = false),
        ),
        series = List(6) {
            ProjectSeriesItemEntity(
                "Benny",
                123L,
                "Maceo",
                "Joleen",
                "Franco",
                "Darick",
                "",
                "Carlene",
                UiImages(images = listOf()),
                2,
                it + 1,
                961L,
                "10 мин",
                true,
                2550L,
                0.0F,
                "Cecile",
                true,
                "x1.5",
                "Доступен до 31 мая",
            )
        },
        eventHandler = {},
    )
}
