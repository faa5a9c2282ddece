/*
 * Holds the image-state slots and a preview for ProjectItemView as stored composable lambdas, so
 * each is created once instead of on every recomposition. The three image lambdas run inside
 * Coil's SubcomposeAsyncImageScope. The loading and error lambdas show the bundled
 * placeholder_track drawable, and the success lambda shows the loaded picture. All three fill the
 * available space and crop. The preview lambda draws two ProjectItemView rows in a column, each
 * with the phone flag set to true and an empty click handler.
 */
package com.eltedor.domashniy.tv_program.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope
import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto
import com.eltedor.domashniy.tv_program.R
import com.eltedor.domashniy.tv_program.domain.models.TrackEntity
import com.eltedor.domashniy.tv_program.domain.models.TvProgramProjectEntity

/**
 * The Loading state passed in is ignored, so the same placeholder is shown however far the load
 * has got. A null contentDescription marks the image as decorative for accessibility services.
 */
internal val loadingPlaceholder: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
    {
        Image(
            painter = painterResource(R.drawable.placeholder_track),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }

/**
 * Draws the painter carried by the Success state. ContentScale.Crop scales it to cover the whole
 * slot, keeps its aspect ratio and trims whatever overflows.
 */
internal val successImage: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Success) -> Unit =
    {
        Image(
            painter = it.painter,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }

/**
 * Uses the same placeholder as the loading lambda, so a failed load looks the same as one still in
 * progress, and the Error state's details are not shown.
 */
internal val errorPlaceholder: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
    {
        Image(
            painter = painterResource(R.drawable.placeholder_track),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }

/**
 * Two sample rows: the first is a premiere that is not live, and the second is live with a track
 * that cannot be played.
 */
internal val projectItemPreviewContent: @Composable ColumnScope.() -> Unit = {
    ProjectItemView(
        TvProgramProjectEntity(
            projectId = "pertinax",
            trackId = "",
            morpheusTrackId = 0,
            ageLimit = "16+",
            premiere = true,
            subtitle = "Постучись в мою калитку",
            thumbnails = emptyList(),
            time = 0,
            title = "10 серия - 12 серия 1 сезона ",
            track = TrackEntity(
                isPaid = false,
                stopTime = 0,
                trackVod = TrackVodDto(),
                videoType = ""
            ),
            isLive = false,
            isValidTrack = true
        ),
        true,
        { }
    )
    ProjectItemView(
        TvProgramProjectEntity(
            projectId = "pertinax",
            trackId = "",
            morpheusTrackId = 0,
            ageLimit = "16+",
            premiere = false,
            subtitle = "Постучись в мою калитку",
            thumbnails = emptyList(),
            time = 0,
            title = "10 серия - 12 серия 1 сезона ",
            track = TrackEntity(
                isPaid = false,
                stopTime = 0,
                trackVod = TrackVodDto(),
                videoType = ""
            ),
            isLive = true,
            isValidTrack = false
        ),
        true,
        { }
    )
}
