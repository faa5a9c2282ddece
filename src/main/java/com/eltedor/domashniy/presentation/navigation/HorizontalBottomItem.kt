/*
 * Draws one bottom navigation entry as a centered row holding an optional icon and an optional
 * title, both tinted lightTxt100 when the item is selected and pink20 otherwise. It extends
 * RowScope because weight(1f) only works inside a parent Row, where each entry takes an equal
 * share of the width, capped at 140dp. The Stories entry also records its position under the
 * "feed_trigger" key. Every entry except Catalog passes itself to onClick when tapped.
 */
package com.eltedor.domashniy.presentation.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size12
import com.eltedor.domashniy.navigation.BottomNavItem
import com.eltedor.domashniy.navigation.BottomNavItemType

import ru.lorveren.onboarding.KeyValueUiPositionStorage
import ru.lorveren.onboarding.modifiers.hintAnchor

@Composable
fun RowScope.HorizontalBottomItem(
    navItem: BottomNavItem,
    onClick: (BottomNavItem) -> Unit
) {
    // Clipping to CircleShape comes before the clickable modifier, so the ripple stays inside the
    // rounded shape.
    Row(
        modifier = Modifier
            .weight(1f)
            .widthIn(max = 140.dp)
            .height(56.dp)
            .clip(CircleShape)
            .clip(CircleShape)
            .modifyIf(navItem.type == BottomNavItemType.Stories) {
                then(Modifier.hintAnchor("feed_trigger", KeyValueUiPositionStorage))
            }
            // Catalog item is not clickable
            .modifyIf(navItem.type != BottomNavItemType.Catalog) {
                then(Modifier.rippleClickable { onClick(navItem) })
            },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null icon skips both the icon and its 16dp spacer, so a title-only entry stays
        // centered with no leading gap.
        navItem.icon?.let {
            Icon(
                painter = painterResource(it),
                contentDescription = "",
                tint = if (navItem.selected) AppTheme.colors.lightTxt100 else AppTheme.colors.pink20
            )
            Spacer(
                modifier = Modifier
                    .width(16.dp)
            )
        }
        // A null title leaves only the icon, still followed by its 16dp spacer.
        navItem.titleRes?.let { textId ->
            Text(
                text = stringResource(textId),
                style = size12(
                    typography = AppTheme.typography.medium,
                    color = if (navItem.selected) AppTheme.colors.lightTxt100 else AppTheme.colors.pink20
                )
            )
        }
    }
}
