/*
 * Draws one tile of a collections feed: a fixed-size, rounded, clickable box whose children are
 * stacked in declaration order, so each later layer paints over the earlier ones. The layers are
 * the poster image (or a tinted placeholder), then a vertical darkening gradient, then the item
 * count and collection name. The preview lays out four such tiles in a horizontally scrolling row.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.collections

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage

import com.eltedor.domashniy.data.common.CollectionPosterType
import com.eltedor.domashniy.data.common.PosterImageUi
import com.eltedor.domashniy.data.common.PosterSize
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewColumn
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.domashniy_compose.utils.calculateCollectionHorizontalPosterSize

/**
 * Плитка в ленте подборок: постер и подписи на <b>наложении с градиентом</b>.
 */
@Composable
fun CollectionItemView(
    ui: PosterImageUi?,
    countSerials: String,
    collectionName: String,
    posterSize: PosterSize,
    onClick: () -> Unit,
) {
    // The clip comes before rippleClickable, so anything drawn by the click modifier stays inside
    // the rounded shape; the tile's size comes straight from posterSize in dp.
    Box(
        Modifier
            .size(posterSize.width.dp, posterSize.height.dp)
            .clip(AppTheme.shapes.large)
            .rippleClickable(onClick),
    ) {
        // A null ui, a null URL or a whitespace-only URL takes the placeholder branch, so the
        // image loader is never asked to load a blank address.
        if (!ui?.imageUrl.isNullOrBlank()) {
            // Crop scales the image to cover the whole tile and cuts off the overflow instead of
            // leaving empty bands.
            AsyncImage(
                model = ui?.imageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            // The placeholder is a translucent pink fill in the same large shape as the clip, so
            // an empty tile keeps the tile's outline.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.pink100.copy(alpha = 0.4f), AppTheme.shapes.large)
            )
        }
        // Градиент: прозрачный сверху, тёмный снизу
        Box(
            Modifier
                .fillMaxSize()
                .align(Alignment.BottomCenter)
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            AppTheme.colors.transparent,
                            AppTheme.colors.darkTxt100.copy(alpha = 0.5f),
                        ),
                    ),
                )
        )
        // The text column is declared after the gradient, so it paints over the darkened bottom;
        // it is anchored bottom-start with 16dp padding and 8dp gaps between lines.
        Column(
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.BottomStart),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The count is shown exactly as the caller formats it, including any pluralisation.
            Text(
                text = countSerials,
                style = size14(
                    typography = AppTheme.typography.medium,
                    color = AppTheme.colors.lightTxt100,
                ),
            )
            // The name is drawn below the count in a larger, bolder style.
            Text(
                text = collectionName,
                style = size16(
                    typography = AppTheme.typography.semiBold,
                    color = AppTheme.colors.lightTxt100,
                ),
            )
        }
    }
}

@Preview
@Composable
private fun CollectionItemPreview() {
    // The preview derives a realistic tile size from the main-screen poster type rather than
    // hard-coding dimensions.
    val size = calculateCollectionHorizontalPosterSize(
        CollectionPosterType.MainScreenPoster,
        0.26f,
    )
    PreviewColumn {
        LazyRow(
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Four identical tiles with an empty URL, so every preview tile shows the placeholder
            // layer.
            items(4) {
                CollectionItemView(
                    ui = PosterImageUi(ImageType.PREVIEW_PICTURE, ""),
                    countSerials = "5 сериалов",
                    collectionName = "Название сериала",
                    posterSize = size,
                    onClick = { },
                )
            }
        }
    }
}
