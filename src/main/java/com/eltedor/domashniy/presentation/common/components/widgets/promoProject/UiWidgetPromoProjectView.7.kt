package com.eltedor.domashniy.presentation.common.components.widgets.promoProject

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.ImageLoader
import coil3.compose.AsyncImage
import com.eltedor.domashniy.domain.models.widgets.PromoProjectButtonEntity
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size12
import com.eltedor.domashniy.domashniy_compose.theme.size13

// Action button with an optional icon, an upper-cased title and an optional subtitle.
@Composable
private fun PromoProjectActionButton(
    entity: PromoProjectButtonEntity,
    imageLoader: ImageLoader,
    isPrimary: Boolean,
    height: Dp,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Primary is a filled accent button with white text, and secondary is a pale fill with accent
    // text.
    val containerColor = if (isPrimary) {
        AppTheme.colors.pink100
    } else {
        AppTheme.colors.pinkBack
    }

    val contentColor = if (isPrimary) {
        AppTheme.colors.white
    } else {
        AppTheme.colors.pink100
    }

    val subtitleColor = if (isPrimary) {
        AppTheme.colors.pink20
    } else {
        AppTheme.colors.pink100
    }

    // Primary uses 16dp side padding and secondary uses 24dp.
    val paddingHorizontal = if (isPrimary) {
        16.dp
    } else {
        24.dp
    }

    // Clip comes before background and the ripple, so the fill and the touch ripple follow the
    // rounded shape. Padding comes last, so the padded area still takes clicks.
    Row(
        modifier = modifier
            .height(height)
            .clip(AppTheme.shapes.large)
            .background(containerColor)
            .then(
                if (isPrimary) {
                    Modifier
                } else {
                    // Only the secondary button gets an outline, in the accent color at 12% alpha
                    // and the same shape as the clip.
                    Modifier.border(
                        width = 1.dp,
                        color = AppTheme.colors.pink100.copy(alpha = 0.12f),
                        shape = AppTheme.shapes.large,
                    )
                }
            )
            .rippleClickable(onClick)
            .padding(horizontal = paddingHorizontal),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the first icon is drawn. The 24dp icon and its 10dp gap take no space when the list
        // is empty.
        if (entity.icons.isNotEmpty()) {
            val icon = entity.icons.firstOrNull()

            AsyncImage(
                model = icon?.icon,
                imageLoader = imageLoader,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
            )

            Spacer(modifier = Modifier.width(10.dp))
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The title stays on one line and is cut with an ellipsis instead of growing the
            // fixed-height button.
            Text(
                text = entity.title.uppercase(),
                style = AppTheme.typography.bold.size13(contentColor).copy(lineHeight = 15.sp),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )

            // A blank subtitle adds no second line, so the title alone sits centered in the row.
            if (entity.subtitle.isNotBlank()) {
                Text(
                    text = entity.subtitle,
                    style = AppTheme.typography.semiBold.size12(
                        subtitleColor
                    ).copy(lineHeight = 14.sp),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }
    }
}
