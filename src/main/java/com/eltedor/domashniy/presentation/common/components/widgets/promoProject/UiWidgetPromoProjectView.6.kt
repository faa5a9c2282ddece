package com.eltedor.domashniy.presentation.common.components.widgets.promoProject

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import com.eltedor.domashniy.domain.models.widgets.PromoProjectButtonEntity

@Composable
private fun PromoProjectFavoriteOnlyButton(
    isInFavorites: Boolean,
    isVisible: Boolean,
    onFavoritesClick: () -> Unit,
    modifier: Modifier,
    rowButtonHeight: Dp,
    modifier1: Modifier = Modifier,
) {
    // modifier1 sizes the full-width box that centres the button; modifier shapes only the button,
    // at rowButtonHeight.
    Box(
        modifier = modifier1.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        // iconOnly is the inverse of isVisible, and hasPrimaryButton is always true here.
        PromoProjectFavoriteButton(
            isInFavorites = isInFavorites,
            iconOnly = !isVisible,
            hasPrimaryButton = true,
            modifier = modifier.height(height = rowButtonHeight),
            onClick = onFavoritesClick,
        )
    }
}

@Composable
private fun PromoProjectButtonsRow(
    primaryButton: PromoProjectButtonEntity?,
    secondaryButtons: List<PromoProjectButtonEntity>,
    hasFavoritesCallback: Boolean,
    isInFavorites: Boolean,
    showPrice: Boolean,
    imageLoader: ImageLoader,
    onButtonClick: (PromoProjectButtonEntity) -> Unit,
    onFavoritesClick: () -> Unit,
    fontScale: Dp,
    modifier: Modifier,
    rowModifier: Modifier = Modifier,
    adaptiveRowWidth: Boolean = false,
    singleButtonWidth: Dp? = null,
    wrapSecondaryButtons: Boolean = false,
) {
    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        primaryButton?.let { button ->
            PromoProjectActionButton(
                button = button,
                imageLoader = imageLoader,
                isPrimary = true,
                fontScale = fontScale,
                modifier = actionModifier(
                    adaptiveRowWidth = adaptiveRowWidth,
                    rowScope = this,
                    staticWidth = singleButtonWidth,
                ),
                onClick = { onButtonClick(button) },
            )
        }

        // Secondary buttons never get singleButtonWidth. Without adaptiveRowWidth they wrap their
        // content or fill the width.
        secondaryButtons.forEach { button ->
            PromoProjectActionButton(
                button = button,
                imageLoader = imageLoader,
                isPrimary = false,
                fontScale = fontScale,
                modifier = actionModifier(
                    adaptiveRowWidth = adaptiveRowWidth,
                    rowScope = this,
                    wrapWidth = wrapSecondaryButtons,
                ),
                onClick = { onButtonClick(button) },
            )
        }

        // Shown only when a favorites callback exists. It shows only its icon when the price is
        // hidden, and keeps the caller's modifier instead of an action-button width.
        if (hasFavoritesCallback) {
            PromoProjectFavoriteButton(
                isInFavorites = isInFavorites,
                iconOnly = !showPrice,
                modifier = modifier,
                onClick = onFavoritesClick,
            )
        }
    }
}

// Width of an action button: row weight, a fixed width, its content width or the full width.
private fun actionModifier(
    adaptiveRowWidth: Boolean,
    rowScope: RowScope,
    staticWidth: Dp? = null,
    wrapWidth: Boolean = false,
): Modifier {
    // Order matters: adaptiveRowWidth overrides staticWidth and wrapWidth, and a non-null
    // staticWidth overrides wrapWidth; with none set the button fills the width.
    return when {
        // weight is only available inside RowScope, so the row's scope is entered here; weighted
        // buttons share the width left after spacing equally.
        adaptiveRowWidth -> with(rowScope) {
            Modifier.weight(weight = 1f)
        }
        staticWidth != null -> Modifier.width(staticWidth)
        wrapWidth -> Modifier.wrapContentWidth()
        else -> Modifier.fillMaxWidth()
    }
}
