/*
 * Renders one TV schedule entry as a fixed-height card, with a poster on the left and a column
 * holding the start time, an optional premiere badge, the title and the subtitle. The entity's
 * live and valid-track flags set the colors both in the card and in the poster overlay. The whole
 * card is clickable and hands the same entity back to onClick.
 */
package com.eltedor.domashniy.tv_program.presentation.components

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import com.eltedor.domashniy.domashniy_compose.components.badge.BadgePremiere
import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewColumn
import com.eltedor.domashniy.domashniy_compose.components.spacer.HSpacer
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size12
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.tv_program.R
import com.eltedor.domashniy.tv_program.domain.models.TvProgramProjectEntity
import com.eltedor.domashniy.utils.DateTimeUtils

@Composable
fun ProjectItemView(
    data: TvProgramProjectEntity,
    fillWidth: Boolean,
    onClick: (TvProgramProjectEntity) -> Unit,
    @SuppressLint("ModifierParameter") modifier: Modifier = Modifier,
) = with(data) {
    // With fillWidth the card stretches to its parent but never past 359dp; otherwise it is
    // exactly 359dp wide. For example, in a 300dp parent the first case gives 300dp while the
    // second keeps 359dp.
    val itemWidth =
        if (fillWidth) Modifier.widthIn(max = 359.dp).fillMaxWidth()
        else Modifier.width(359.dp)

    val background =
        if (data.isLive) AppTheme.colors.pinkBack
        else AppTheme.colors.white

    val shape = AppTheme.shapes.extraLarge

    // The modifier order matters: the shaped background is drawn first, then the clip keeps the
    // ripple inside the rounded shape. Padding comes last, so the 8dp inset sits inside the
    // clickable area and not outside it.
    Row(
        modifier
            .then(itemWidth)
            .height(96.dp)
            .background(
                background,
                shape
            )
            .clip(shape)
            .rippleClickable { onClick(data) }
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Only the first thumbnail is used; when the list is empty, an empty url is passed
        // instead.
        Poster(thumbnails.firstOrNull()?.url ?: "", data.isLive, data.isValidTrack)
        HSpacer(12)
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The start time turns pink while the program is live and uses the regular dark
                // text color otherwise.
                Text(
                    text = DateTimeUtils.timeToString(time),
                    style = AppTheme.typography.semiBold.size18(),
                    color =
                        if (data.isLive) AppTheme.colors.pink100
                        else AppTheme.colors.darkTxt100,
                )
                // The badge and its 8dp gap are added only for premieres, so non-premiere rows
                // show the time alone.
                if (premiere) {
                    HSpacer(8)
                    BadgePremiere()
                }
            }
            VSpacer(8)
            // The title dims to darkTxt80 when the track is not valid. It is held to one unwrapped
            // line with an ellipsis so that long titles cannot push the card past its 96dp height.
            Text(
                text = title,
                style = AppTheme.typography.semiBold.size14(),
                color =
                    if (isValidTrack) AppTheme.colors.darkTxt100
                    else AppTheme.colors.darkTxt80,
                maxLines = 1,
                softWrap = false,
                overflow = TextOverflow.Ellipsis
            )
            VSpacer(8)
            // The subtitle always uses the dimmed color and is truncated to one line in the same
            // way as the title.
            Text(
                text = subtitle,
                style = AppTheme.typography.medium.size12(),
                color = AppTheme.colors.darkTxt80,
                maxLines = 1,
                softWrap = false,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Draws the 140 by 80dp poster with a faint rounded border and a cropped image, then adds at most
 * one overlay: a dark "live" label when live, otherwise a white veil when the track is not valid.
 */
@Composable
private fun Poster(url: String, isLive: Boolean, isValidTrack: Boolean) {
    Box(
        modifier = Modifier
            .size(140.dp, 80.dp)
            .border(
                width = 1.dp,
                color = AppTheme.colors.black.copy(0.05f),
                shape = AppTheme.shapes.large
            )
            .clip(AppTheme.shapes.large),
        contentAlignment = Alignment.TopStart
    ) {
        // The loading and error slots are empty full-size boxes, so the poster keeps its size and
        // shows only the border while no image is displayed.
        SubcomposeAsyncImage(
            model = url,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            loading = { Box(Modifier.fillMaxSize()) },
            success = { SubcomposeAsyncImageContent() },
            error = { Box(Modifier.fillMaxSize()) },
            contentScale = ContentScale.Crop
        )
        // Live is checked first, so an entry that is both live and invalid gets the dark live
        // overlay, not the white veil.
        if (isLive) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        color = AppTheme.colors.black.copy(0.5f),
                        shape = AppTheme.shapes.large
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(R.string.tv_program_is_live),
                    color = AppTheme.colors.white,
                    style = AppTheme.typography.semiBold.size14()
                )
            }
        } else if (!isValidTrack) {
            // A half-transparent white layer fades the poster to mark an invalid track.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        color = AppTheme.colors.white.copy(0.5f),
                        shape = AppTheme.shapes.large
                    ),
            )
        }
    }
}

/**
 * The preview renders projectItemPreviewContent inside a PreviewColumn.
 */
@Composable
private fun PreviewMobile() = PreviewColumn(content = projectItemPreviewContent)
