/*
 * Shows a list of TV program episodes as a vertical phone list or a horizontal tablet row,
 * depending on isPhoneDevice(), and ends either layout with a button that opens the full TV
 * program. IsLiveProjectsView works out each episode's caption and next-project flag, then passes
 * them to ContentPhoneItem or ContentTabletItem. Both item views lay out a PosterLive poster with
 * the time, an on-air label, the title and the caption. Taps on a card or on its poster both call
 * that episode's onClick, and the button calls allTvProgramClick.
 */
package com.eltedor.domashniy.presentation.screens.tv.components.live

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.extensions.isPhoneDevice
import com.eltedor.domashniy.domashniy_compose.theme.appColor
import com.eltedor.domashniy.domashniy_compose.theme.TypographyApp
import com.eltedor.domashniy.presentation.screens.tv.components.PosterLive
import com.eltedor.domashniy.presentation.screens.tv.models.TvProgramEpisode

// Index of the episode that is shown as the upcoming one
private const val NEXT_PROJECT = 2

/**
 * Sample data used only by the two previews; with three entries, the third one (index 2) is the
 * one drawn as the next project.
 */
private val listEpisode = listOf(
    TvProgramEpisode("", "", "19:00", false, "Преступления страсти 45 выпуск. Прощай, ад!", "", "1", "1"),
    TvProgramEpisode("", "", "19:00", false, "Преступления страсти 45 выпуск. Прощай, ад!", "", "1", "1"),
    TvProgramEpisode("", "", "19:00", false, "Преступления страсти 45 выпуск. Прощай, ад!", "", "1", "1"),
)

/**
 * Both branches build seriesAndSeason the same way, and only when series and season are both
 * non-empty: series "3" and season "1" give "3 <series string> 1 <season string>". Otherwise the
 * value is null and the caption line is skipped. isBlackout receives episode.isLive, so a live
 * episode sets both flags. The next-project flag comes from list position alone, so a list with
 * fewer than three episodes has no next project.
 */
@Composable
fun IsLiveProjectsView(episodes: List<TvProgramEpisode>, onClick: (episode:TvProgramEpisode) -> Unit, allTvProgramClick: () -> Unit) {

    if (isPhoneDevice()) {
        Column(verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.Start) {
            episodes.forEachIndexed { index, episode ->
                ContentPhoneItem(image = episode.image,time = episode.time, isLive = episode.isLive,isBlackout = episode.isLive,
                    title = episode.title, seriesAndSeason = if (episode.series.isNotEmpty() && episode.season.isNotEmpty())
                        "${episode.series} ${stringResource(R.string.series)} ${episode.season} ${stringResource(R.string.season)}" else null,
                    isNextProject = index == NEXT_PROJECT, onClick = {onClick(episode)})
            }

            // On phones the button sits below the items, full width and 42dp tall.
            AllTvProgramButton(modifier = Modifier
                .fillMaxWidth()
                .height(42.dp), onClick = { allTvProgramClick() })
        }
    } else {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            episodes.forEachIndexed { index, episode ->
                ContentTabletItem(image = episode.image, time = episode.time, isLive = episode.isLive,
                    isBlackout = episode.isLive, title = episode.title, seriesAndSeason = if (episode.series.isNotEmpty() && episode.season.isNotEmpty())
                        "${episode.series} ${stringResource(R.string.series)} ${episode.season} ${stringResource(R.string.season)}" else null,
                    isNextProject = index == NEXT_PROJECT, onClick = {onClick(episode)})
            }

            // On tablets the button is 178 by 105dp, the same size as the tablet poster, and is
            // pushed down 39dp.
            AllTvProgramButton(modifier = Modifier
                .padding(top = 39.dp)
                .size(width = 178.dp, height = 105.dp), onClick = { allTvProgramClick() })
        }
    }
}

/**
 * Horizontal card with the poster on the left and the text column on the right. clip comes before
 * clickable, so the ripple stays inside the rounded 12dp corners. The remembered
 * MutableInteractionSource is kept across recompositions.
 */
@Composable
private fun ContentPhoneItem(image: String, time: String, isLive: Boolean, isBlackout: Boolean,
                             title: String, seriesAndSeason: String?, isNextProject : Boolean, onClick: () -> Unit) {

    Row(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .clip(RoundedCornerShape(12.dp))
        .clickable(indication = ripple(), interactionSource = remember { MutableInteractionSource() }, onClick = { onClick() }),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {

        // The poster gets the same onClick, so a tap on the poster and a tap on the rest of the
        // card have the same effect.
        PosterLive(modifier = Modifier.size(width = 140.dp, height = 84.dp), image = image,
            isLive = isLive, isBlackout = isBlackout, isNextProject = isNextProject, onClick = { onClick() })

        Spacer(modifier = Modifier.width(16.dp))

        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                // The time is drawn in the branding colour while the episode is live and in black
                // otherwise.
                Text(time, color = if (isLive) appColor.branding else appColor.black,
                    textAlign = TextAlign.Center, style = TypographyApp.semiBold.size18)

                Spacer(modifier = Modifier.width(8.dp))

                // The on-air label appears only for live episodes; the 8dp spacer before it stays
                // either way.
                if (isLive) {
                    Text(stringResource(id = R.string.on_air), modifier = Modifier.padding(bottom = 1.dp),
                        color = appColor.branding, style = TypographyApp.bold.size10)
                }
            }

            Spacer(modifier = Modifier.height(6.dp))
            // The title of the next-project item is drawn in the muted subtitle colour and is cut
            // to one line with an ellipsis.
            Text(title, color = if (isNextProject) appColor.subtitle_color else appColor.black,
                overflow = TextOverflow.Ellipsis, maxLines = 1, style = TypographyApp.semiBold.size16)

            Spacer(modifier = Modifier.height(6.dp))
            // The caption is lowercased before display. When it is null, the 6dp spacer above it
            // is still added.
            seriesAndSeason?.let {
                Text(it.lowercase(), color = appColor.subtitle_color, overflow = TextOverflow.Ellipsis, maxLines = 1, style = TypographyApp.medium.size14)
            }
        }
    }
}

/**
 * Vertical card, 178dp wide to match the poster width, with the time row above the poster and the
 * text below it.
 */
@Composable
private fun ContentTabletItem(image: String, time: String, isLive: Boolean, isBlackout: Boolean,
                              title: String, seriesAndSeason: String?, isNextProject : Boolean, onClick: () -> Unit) {

    // ripple(bounded = true) keeps the ripple within the column's bounds.
    Column(modifier = Modifier
        .width(width = 178.dp)
        .clip(RoundedCornerShape(12.dp))
        .clickable(indication = ripple(bounded = true), interactionSource = remember { MutableInteractionSource() }, onClick = { onClick() }),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
            // This leading 8dp spacer lines the time up with the 8dp start padding that the title
            // and caption use.
            Spacer(modifier = Modifier.width(8.dp))
            Text(time, color = if (isLive) appColor.branding else appColor.black, style = TypographyApp.semiBold.size22)

            Spacer(modifier = Modifier.width(8.dp))

            if (isLive) {
                // Uses 4dp of bottom padding, against 1dp on the phone card, next to the larger
                // size22 time text.
                Text(stringResource(id = R.string.on_air), modifier = Modifier.padding(bottom = 4.dp),
                    color = appColor.branding, style = TypographyApp.bold.size10)
            }
        }

        Spacer(modifier = Modifier.height(8.dp))
        PosterLive(modifier = Modifier.size(width = 178.dp, height = 105.dp), image = image, isLive = isLive,
            isBlackout = isBlackout, isNextProject = isNextProject, onClick = { onClick() })

        Spacer(modifier = Modifier.height(8.dp))
        Text(title, color = if (isNextProject) appColor.subtitle_color else appColor.black,
            modifier = Modifier.padding(start = 8.dp), overflow = TextOverflow.Ellipsis, maxLines = 1, style = TypographyApp.semiBold.size16)

        Spacer(modifier = Modifier.height(6.dp))
        seriesAndSeason?.let {
            Text(it.lowercase(), color = appColor.subtitle_color,
                modifier = Modifier.padding(start = 8.dp), overflow = TextOverflow.Ellipsis, maxLines = 1, style = TypographyApp.medium.size14)
        }
    }
}

/**
 * Renders the sample list on a phone device, so the Column branch is used.
 */
@Preview(device = Devices.PIXEL_4_XL, showBackground = true, showSystemUi = false)
@Composable
private fun PreviewPhone() {

    IsLiveProjectsView(listEpisode, onClick = {}, allTvProgramClick = {})
}

/**
 * Renders the same sample list on a tablet device, so the Row branch is used.
 */
@Preview(device = Devices.TABLET, showBackground = true, showSystemUi = false)
@Composable
private fun PreviewTablet() {

    IsLiveProjectsView(listEpisode, onClick = {}, allTvProgramClick = {})
}
