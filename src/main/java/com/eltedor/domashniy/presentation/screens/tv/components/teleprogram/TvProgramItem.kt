/*
 * Renders one entry of a TV schedule with Compose: a poster, the air time with an on-air label,
 * the title and, off phones, a description with a show-more action, then a horizontal strip of
 * episode posters. Each tap is turned into a TvProgramScreenEvent and passed to eventHandler,
 * which is the only way this code reports anything outward. The only state held here is the
 * remembered interaction sources, the remembered size and style values, and the scroll state of
 * the episode strip. Sizes, widths and text styles switch on isPhoneDevice(), and two previews
 * render a sample item.
 */
package com.eltedor.domashniy.presentation.screens.tv.components.teleprogram

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.extensions.isPhoneDevice
import com.eltedor.domashniy.domashniy_compose.theme.TypographyApp
import com.eltedor.domashniy.domashniy_compose.theme.appColor
import com.eltedor.domashniy.presentation.screens.tv.components.PosterLive
import com.eltedor.domashniy.presentation.screens.tv.models.TvProgramEpisode
import com.eltedor.domashniy.presentation.screens.tv.models.TvProgramProject
import com.eltedor.domashniy.presentation.screens.tv.models.TvProjectInfo
import com.eltedor.domashniy.presentation.screens.tv.tvprogram.models.TvProgramScreenEvent
import com.eltedor.domashniy.presentation.tools.ClickableText

/**
 * Tapping the whole row or the poster sends ProjectClick with item.id. Show-more sends
 * DescriptionMoreDetailsClick with item.info. An episode tap sends one of three events, chosen in
 * the when block below.
 */
@Composable
fun TvProgramItem(
    item: TvProgramProject,
    eventHandler: (TvProgramScreenEvent) -> Unit,
) {
    // The remember blocks below take no keys, so they keep the values computed from isPhone on the
    // first composition of this item.
    val isPhone = isPhoneDevice()
    // Held at item level so the episode strip keeps its scroll position across recompositions of
    // this item.
    val listState = rememberLazyListState()

    Column {
        // A null or blank image URL falls back to the bundled placeholder poster. Any other value
        // is loaded asynchronously by Coil.
        val image: Painter = if (item.image.isNullOrBlank()) {
            painterResource(R.drawable.placeholder_poster)
        } else {
            rememberAsyncImagePainter(item.image)
        }

        // clip comes before clickable, so the bounded ripple follows the 8dp rounded corners
        // rather than a plain rectangle.
        val interactionSource = remember { MutableInteractionSource() }
        Row(
            modifier = Modifier
                .clip(shape = RoundedCornerShape(8.dp))
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(bounded = true),
                    onClick = {

                        eventHandler(TvProgramScreenEvent.ProjectClick(item.id))

                    }
                )
                .padding(horizontal = 16.dp)
        ) {

            // Phone 80x114dp and tablet 140x199dp keep about the same proportion: 80/114 and
            // 140/199 both come to about 0.70.
            val width = remember {
                if (isPhone)
                    80.dp
                else
                    140.dp
            }
            val height = remember {
                if (isPhone)
                    114.dp
                else
                    199.dp
            }
            // The poster has its own clickable, interaction source and unbounded ripple. A tap on
            // the poster is therefore handled by the poster, although it sends the same
            // ProjectClick as the row.
            val actionPoster = remember {
                MutableInteractionSource()
            }
            Image(
                painter = image,
                contentDescription = null,
                modifier = Modifier
                    .size(width, height)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(
                        interactionSource = actionPoster,
                        indication = ripple(
                            bounded = false
                        ),
                        onClick = {
                            eventHandler(TvProgramScreenEvent.ProjectClick(item.id))
                        }
                    ),
                contentScale = ContentScale.Crop
            )

            // The text column is capped at 247dp on phones and 580dp elsewhere, so long titles and
            // descriptions wrap within that width.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .widthIn(max = if (isPhone) 247.dp else 580.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {

                val textStyle = remember {

                    if (isPhone)
                        TypographyApp.semiBold.size22
                    else
                        TypographyApp.semiBold.size24
                }
                Row {
                    // The time is drawn in the branding colour while item.isLive is true and in
                    // black otherwise. The offset moves it 8dp up without changing the space it
                    // takes in the Row.
                    Text(
                        modifier = Modifier.offset(y = (-8).dp),
                        text = item.time,
                        color = if (item.isLive) appColor.branding else appColor.black,
                        style = textStyle
                    )
                    // The on-air label appears only for live items, in the same branding colour as
                    // the time.
                    if (item.isLive) {
                        Text(
                            text = stringResource(R.string.on_air),
                            style = TypographyApp.bold.size12,
                            color = appColor.branding,
                            modifier = Modifier.padding(start = 8.dp, top = 2.dp)
                        )
                    }
                }

                val title = remember {

                    if (isPhone)
                        TypographyApp.semiBold.size16
                    else
                        TypographyApp.semiBold.size18
                }
                Text(
                    text = item.info.title,
                    style = title
                )

                // Phones show only time and title. On larger devices the description is shown, and
                // its show-more action forwards the whole item.info, not just the id.
                if (!isPhone) {
                    ClickableText(
                        text = item.info.description,
                        onClickShowMore = {
                            eventHandler(TvProgramScreenEvent.DescriptionMoreDetailsClick(item.info))
                        }
                    )
                }
            }
        }

        // This 16dp gap is added even when the episode strip below is skipped.
        Spacer(modifier = Modifier.height(16.dp))

        // With no episodes, no LazyRow is composed at all.
        if (item.episodes.isNotEmpty()) {
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                state = listState,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(horizontal = 16.dp)
            ) {
                // Each episode poster is 140x84dp. Its onClick lambda is remembered with episode
                // and eventHandler as keys, so it is rebuilt only when one of them changes.
                items(item.episodes) { episode ->

                    PosterLive(
                        Modifier.size(width = 140.dp, height = 84.dp),
                        episode.image,
                        false,
                        episode.series,
                        episode.season,
                        onClick = remember(episode, eventHandler) {
                            {
                                // The order of the cases matters. A live episode always sends
                                // LiveProjectClick, even if it has a playerConfig. A non-live
                                // episode with a non-empty playerConfig sends EpisodeClick with
                                // projectId and that config. Only a non-live episode with an empty
                                // config falls back to ProjectClick with episode.projectId.
                                when {
                                    episode.isLive -> eventHandler(TvProgramScreenEvent.LiveProjectClick)

                                    episode.playerConfig.isNotEmpty() -> {
                                        eventHandler(
                                            TvProgramScreenEvent.EpisodeClick(
                                                episode.projectId,
                                                episode.playerConfig
                                            )
                                        )
                                    }

                                    else -> eventHandler(TvProgramScreenEvent.ProjectClick(episode.projectId))
                                }
                            }
                        },
                    )
                }
            }
        }
    }
}

/**
 * Phone-sized preview canvas of 360x720dp using the sample item and a handler that does nothing.
 */
@Preview(
    widthDp = 360,
    heightDp = 720
)
@Composable
private fun PreviewPhone() {
    TvProgramItem(
        item = item,
        {}
    )
}

/**
 * Larger preview canvas of 1080x920dp with the same sample item and an empty handler.
 */
@Preview(
    widthDp = 1080,
    heightDp = 920
)
@Composable
private fun PreviewTablet() {
    TvProgramItem(
        item,
        {}
    )
}

/**
 * Sample data for the previews, passed positionally to TvProgramProject. Its blank image string
 * takes the placeholder branch. Its three episodes also have blank images and empty playerConfig
 * values, so they never match the EpisodeClick case.
 */
private val item = TvProgramProject(
    "",
    "",
    "123",
    TvProjectInfo(
        "Пряный вкус любви или длинное название проекта, идущего в эфире в две длинные …",
        "",
        "",
        "",
        "",
        "",
        "Жизнь главной героини Ани кардинально меняется после того, как в автомобильной аварии гибнут ее родители. Девушка переезжает к тете. Пережить горе ей помогает Сергей, который также попал в это ДТП, но отделался легкими ссадинами и царапинами. Между ними возникают взаимные чувства. Молодой человек очень любит Аню, но со временем становится слишком ревнивым. Однажды в пр",
    ),
    "21.00",
    "",
    false,
    true,
    "1",
    "2",
    listOf(
        TvProgramEpisode(
            image = "",
            projectId = "",
            time = "19:00",
            title = "Преступления страсти 45 выпуск. Прощай, ад!",
            playerConfig = "",
            series = "1",
            season = "1"
        ), TvProgramEpisode(
            image = "",
            projectId = "",
            time = "19:00",
            title = "Преступления страсти 45 выпуск. Прощай, ад!",
            playerConfig = "",
            series = "1",
            season = "1"
        ), TvProgramEpisode(
            image = "",
            projectId = "",
            time = "19:00",
            title = "Преступления страсти 45 выпуск. Прощай, ад!",
            playerConfig = "",
            series = "1",
            season = "1"
        )

    )
)
