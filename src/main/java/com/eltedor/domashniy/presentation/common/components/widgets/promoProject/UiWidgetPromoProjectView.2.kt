package com.eltedor.domashniy.presentation.common.components.widgets.promoProject

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import com.eltedor.domashniy.domain.models.widgets.PromoProjectButtonEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domashniy_compose.extensions.noRippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

// Hero block: a clickable media area with a gradient overlay and the info block, followed by the buttons.
@Composable
@Suppress("LongParameterList")
private fun PromoProjectHero(
    tall: Boolean,
    entity: WidgetItemEntity.PromoProjectItemEntity,
    imageLoader: ImageLoader?,
    showPrimary: Boolean,
    showSecondary: Boolean,
    onClick: () -> Unit,
    onButtonClick: (PromoProjectButtonEntity) -> Unit,
    onHeroClick: () -> Unit,
    onActionClick: () -> Unit,
) {
    // Only the top corners are rounded. The clip applies to the media and gradient inside the box.
    val cardShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val heroInteractionSource = remember { MutableInteractionSource() }
        // Taps on the hero area call onClick, with no ripple, and only when clickUrl is non-blank.
        // The media and info children are given onHeroClick instead.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(if (tall) 0.8f else 1.98f)
                .clip(cardShape)
                .clickable(
                    interactionSource = heroInteractionSource,
                    indication = null,
                    enabled = entity.clickUrl.isNotBlank(),
                    onClick = { onClick() },
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            PromoProjectMedia(
                entity = entity,
                tall = tall,
                imageLoader = imageLoader,
                modifier = Modifier
                    .fillMaxSize()
                    .noRippleClickable(onHeroClick),
            )
            // Declared after the media so it draws on top of it. It fades to opaque white at the
            // bottom edge, behind the info text.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(if (tall) 200.dp else 150.dp)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                AppTheme.colors.white.copy(alpha = 0f),
                                AppTheme.colors.white.copy(alpha = if (tall) 0.40f else 0.58f),
                                AppTheme.colors.white,
                            ),
                        ),
                    ),
            )
            // Declared last so it draws above the gradient. The tall form is start-aligned and the
            // wide form centered.
            PromoProjectInfo(
                tall = tall,
                entity = entity,
                onClick = onHeroClick,
                modifier = Modifier
                    .align(if (tall) Alignment.BottomStart else Alignment.BottomCenter)
                    .padding(start = 15.dp, end = 15.dp, bottom = 12.dp),
            )
        }

        // Placed outside the clipped box, so it is not covered by the hero's click area. Its 15dp
        // side padding matches the info block's.
        PromoProjectButtons(
            tall = tall,
            entity = entity,
            showPrimary = showPrimary,
            showSecondary = showSecondary,
            imageLoader = imageLoader,
            onButtonClick = onButtonClick,
            onActionClick = onActionClick,
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .padding(top = 8.dp),
        )
    }
}
