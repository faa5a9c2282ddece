package com.eltedor.domashniy.presentation.common.components.widgets.promoProject

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.ImageLoader
import coil3.compose.AsyncImage
import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.widgets.WidgetMediaType
import com.eltedor.domashniy.domain.models.widgets.PromoProjectEpisodeEntity
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size13
import com.eltedor.domashniy.domashniy_compose.theme.size14

@Composable
internal fun PromoProjectEpisodeCard(
    compact: Boolean,
    entity: PromoProjectEpisodeEntity,
    loader: ImageLoader,
    onClick: () -> Unit
) {
    // Both sizes keep about the same ratio (240/146 ≈ 1.64, 287/174 ≈ 1.65), narrower than the
    // 16:9 image, which Crop trims at the sides.
    val cardWidth = if (compact) 240.dp else 287.dp
    val cardHeight = if (compact) 146.dp else 174.dp
    // Clip comes before border, background and the click modifier so the loading colour, image,
    // gradient and ripple all stay inside the rounded shape. The loading colour shows until the
    // image draws over it.
    Box(
        modifier = Modifier
            .width(cardWidth)
            .height(cardHeight)
            .clip(AppTheme.shapes.large)
            .border(
                width = 1.dp,
                color = AppTheme.colors.darkTxt100.copy(alpha = 0.05f),
                shape = AppTheme.shapes.large
            )
            .background(AppTheme.colors.loading)
            .rippleClickable(onClick = onClick)
    ) {
        // Remembered without keys, so the URL is resolved only on this card's first composition
        // and is not recomputed if a different entity is later passed at the same position.
        val imageUrl = remember { entity.images.getMediaUrl(WidgetMediaType.WEB_16_9) }
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            imageLoader = loader,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // Darkening gradient at the bottom so the title stays readable
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colorStops = *arrayOf(
                            0.6f to AppTheme.colors.black.copy(alpha = 0f),
                            1.0f to AppTheme.colors.black.copy(alpha = 0.3f)
                        )
                    )
                )
        )
        // A title that is empty or only whitespace falls back to the episode's number in season.
        val titleText = entity.title.ifBlank { entity.numberInSeason }
        Text(
            text = titleText,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 10.dp, top = 0.dp, end = 6.dp, bottom = 9.dp),
            style = size14(AppTheme.typography.semiBold, AppTheme.colors.white).copy(
                lineHeight = 18.sp
            ),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * When enabled is false, clicks are ignored but the button is still drawn the same way.
 */
@Composable
private fun PromoProjectFavoriteButton(
    isFavorite: Boolean,
    enabled: Boolean,
    showLabel: Boolean = false,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Remembered so the same interaction source survives recomposition. With indication set to
    // null, a press shows no visual feedback.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .clip(AppTheme.shapes.large)
            .background(AppTheme.colors.pinkBack)
            .border(
                width = 1.dp,
                color = AppTheme.colors.pink100.copy(alpha = 0.12f),
                shape = AppTheme.shapes.large
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                onClick = onClick
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(if (isFavorite) R.drawable.ic_favorite else R.drawable.ic_favorite_empty),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = AppTheme.colors.pink100
        )
        // The spacer is only added together with the label, so the icon-only variant stays centred
        // with no extra gap.
        if (showLabel) {
            Spacer(Modifier.width(10.dp))
            Text(
                text = stringResource(
                    if (isFavorite) R.string.promo_project_in_favorites else R.string.promo_project_add_to_favorites
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = size13(
                    AppTheme.typography.bold,
                    AppTheme.colors.pink100
                ).copy(lineHeight = 15.sp)
            )
        }
    }
}
