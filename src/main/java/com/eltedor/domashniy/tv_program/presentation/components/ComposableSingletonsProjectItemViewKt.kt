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
 * Uses the same drawable and crop as the error state, so a failed load keeps the same look as one
 * still loading.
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
 * Crop fills the whole slot and trims edges when the aspect ratio differs; null description leaves
 * the image out of accessibility.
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
 * Falls back to the track placeholder, so a failed image shows the same placeholder as one still
 * loading.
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
 * Two sample rows: the first is an ordinary item that is not current, and the second is current,
 * broadcast and flagged as an exception.
 */
internal val projectItemPreviewContent: @Composable ColumnScope.() -> Unit = {
    ProjectItemView(
        TvProgramProjectEntity(
            program = "pertinax",
            preview = "",
            time = 0,
            ageRating = "16+",
            show = true,
            title = "10 серия - 12 серия 1 сезона ",
            thumbnails = emptyList(),
            duration = 10,
            episode = "Постучись в мою калитку",
            track = TrackEntity(
                isBroadcast = false,
                startAt = 0,
                vodDto = TrackVodDto(),
                errorMessage = "eleifend"
            ),
            isCurrent = false,
            isException = false
        ),
        true,
        { }
    )
    ProjectItemView(
        TvProgramProjectEntity(
            program = "pertinax",
            preview = "",
            time = 0,
            ageRating = "16+",
            show = false,
            title = "10 серия - 12 серия 1 сезона ",
            thumbnails = emptyList(),
            duration = 0,
            episode = "Постучись в мою калитку",
            track = TrackEntity(
                isBroadcast = true,
                startAt = 0,
                vodDto = TrackVodDto(),
                errorMessage = "eleifend"
            ),
            isCurrent = true,
            isException = true
        ),
        true,
        { }
    )
}
