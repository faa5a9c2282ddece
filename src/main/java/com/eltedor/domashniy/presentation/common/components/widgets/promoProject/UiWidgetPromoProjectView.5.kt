package com.eltedor.domashniy.presentation.common.components.widgets.promoProject

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import coil3.ImageLoader
import com.eltedor.domashniy.data.dto.widgets.PromoButtonType
import com.eltedor.domashniy.domain.models.widgets.PromoProjectButtonEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity

private val TABLET_ACTION_BUTTON_WIDTH = 296.dp
private val SINGLE_LINE_BUTTON_SIZE = 42.dp
private val TWO_LINES_BUTTON_SIZE = 47.dp

// Picks a button layout from the entity and the device type, then lays out the primary
// action button, the favorite-only button or the remaining buttons row.
@Composable
private fun PromoProjectButtons(
    isTablet: Boolean,
    entity: WidgetItemEntity.PromoProjectItemEntity,
    isFavorite: Boolean,
    isEnabled: Boolean,
    imageLoader: ImageLoader,
    onButtonClick: (PromoProjectButtonEntity) -> Unit,
    onFavoriteClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The primary button is the first VIEW button, or the first button if no button is VIEW. It is
    // null only when the list is empty.
    val primaryButton =
        entity.buttons.firstOrNull { it.type == PromoButtonType.VIEW } ?: entity.buttons.firstOrNull()
    // Drops every button equal to the primary one. When there is no primary button, all buttons
    // are kept.
    val otherButtons =
        entity.buttons.filter { button -> button != primaryButton }
    val layout = PromoProjectButtonsLayout.resolve(
        isTablet = isTablet,
        buttonsCount = entity.buttons.size,
        favoriteButtonAvailable = entity.favoriteButtonAvailable,
    )
    // The height depends only on the primary button's subtitle, and every button in the layout
    // shares it. With no primary button, or a blank subtitle, it is 42dp.
    val buttonSize = if (primaryButton?.subtitle.isNullOrBlank()) {
        SINGLE_LINE_BUTTON_SIZE
    } else {
        TWO_LINES_BUTTON_SIZE
    }

    when (layout) {
        // Nothing is drawn for this layout.
        PromoProjectButtonsLayout.HIDDEN -> Unit
        // On phones the lone favorite button fills the width, while the tablet variant below is
        // fixed at 296dp.
        PromoProjectButtonsLayout.PHONE_FAVORITE_ONLY -> PromoProjectFavoriteOnlyButton(
            isFavorite = isFavorite,
            isEnabled = isEnabled,
            buttonSize = buttonSize,
            modifier = Modifier.fillMaxWidth(),
            onFavoriteClick = onFavoriteClick,
            rowModifier = modifier,
        )

        PromoProjectButtonsLayout.TABLET_FAVORITE_ONLY -> PromoProjectFavoriteOnlyButton(
            isFavorite = isFavorite,
            isEnabled = isEnabled,
            buttonSize = buttonSize,
            modifier = Modifier.width(TABLET_ACTION_BUTTON_WIDTH),
            onFavoriteClick = onFavoriteClick,
            rowModifier = modifier,
        )

        PromoProjectButtonsLayout.PHONE_STACKED -> Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            if (primaryButton != null) {
                // Keyed on both the callback and the button, so the lambda is rebuilt only when
                // either changes and the button is not recomposed needlessly.
                val handleClick = remember(onButtonClick, primaryButton) {
                    {
                        onButtonClick(primaryButton)
                    }
                }
                PromoProjectActionButton(
                    modifier = Modifier.fillMaxWidth(),
                    entity = primaryButton,
                    imageLoader = imageLoader,
                    isEnabled = true,
                    buttonSize = buttonSize,
                    onClick = handleClick
                )
                // The gap appears only when a primary button was drawn, so an empty list leaves no
                // leading space.
                Spacer(Modifier.height(8.dp))
            }

            // The primary button is already drawn above, so the row gets null for it and only the
            // remaining buttons.
            PromoProjectButtonsRow(
                primaryButton = null,
                buttons = otherButtons,
                favoriteButtonAvailable = entity.favoriteButtonAvailable,
                isFavorite = isFavorite,
                isEnabled = isEnabled,
                imageLoader = imageLoader,
                buttonSize = buttonSize,
                actionButtonModifier = Modifier.size(buttonSize),
                rowModifier = Modifier.fillMaxWidth(),
                onButtonClick = onButtonClick,
                onFavoriteClick = onFavoriteClick,
                filterFlag = true
            )
        }

        PromoProjectButtonsLayout.PHONE_INLINE -> PromoProjectButtonsRow(
            primaryButton = primaryButton,
            buttons = otherButtons,
            favoriteButtonAvailable = entity.favoriteButtonAvailable,
            isFavorite = isFavorite,
            isEnabled = isEnabled,
            imageLoader = imageLoader,
            buttonSize = buttonSize,
            actionButtonModifier = Modifier.size(buttonSize),
            rowModifier = modifier.fillMaxWidth(),
            onButtonClick = onButtonClick,
            onFavoriteClick = onFavoriteClick,
            filterFlag = entity.favoriteButtonAvailable
        )

        // The centered Box keeps the fixed-width tablet row in the middle of the full-width area.
        PromoProjectButtonsLayout.TABLET_INLINE -> Box(
            modifier = modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            PromoProjectButtonsRow(
                primaryButton = primaryButton,
                buttons = otherButtons,
                favoriteButtonAvailable = entity.favoriteButtonAvailable,
                isFavorite = isFavorite,
                isEnabled = isEnabled,
                imageLoader = imageLoader,
                buttonSize = buttonSize,
                actionButtonModifier = Modifier.size(buttonSize),
                onButtonClick = onButtonClick,
                onFavoriteClick = onFavoriteClick,
                extra = TABLET_ACTION_BUTTON_WIDTH,
                isTablet = true
            )
        }
    }
}
