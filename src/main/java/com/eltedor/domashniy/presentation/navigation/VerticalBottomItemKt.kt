/*
 * Draws one bottom navigation item as a column that takes an equal share of the row, is 56dp tall
 * and is clipped to a circle, holding an optional icon above an optional title. Both are tinted
 * lightTxt100 when the item is selected and pink20 otherwise. The Stories item also gets an
 * onboarding hint anchor, and every item except Catalog passes itself to onClick when tapped.
 */
package com.eltedor.domashniy.presentation.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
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
internal fun RowScope.VerticalBottomItem(
    navItem: BottomNavItem,
    onClick: (BottomNavItem) -> Unit
) {
    // weight(1f) comes from RowScope, so sibling items split the row width equally. clip is
    // applied before the click modifier, so the ripple stays inside the circle.
    Column(
        modifier = Modifier
            .weight(1f)
            .height(56.dp)
            .clip(CircleShape)
            .modifyIf(navItem.type == BottomNavItemType.Stories) {
                // Passes the "feed_trigger" key and KeyValueUiPositionStorage to hintAnchor, and
                // only the Stories item gets this modifier.
                this.then(Modifier.hintAnchor("feed_trigger", KeyValueUiPositionStorage))
            }
            .modifyIf(navItem.type != BottomNavItemType.Catalog) {
                // Catalog items get no click modifier, so tapping them neither calls onClick nor
                // shows a ripple.
                this.then(Modifier.rippleClickable { onClick(navItem) })
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The Spacer is inside the let, so an item without an icon has no 4dp gap above its title.
        navItem.icon?.let {
            Icon(
                painter = painterResource(it),
                contentDescription = "",
                modifier = Modifier.size(24.dp),
                tint = if (navItem.selected) AppTheme.colors.lightTxt100 else AppTheme.colors.pink20
            )

            Spacer(modifier = Modifier.height(4.dp))
        }

        // When titleRes is null the item shows only its icon.
        navItem.titleRes?.let {
            Text(
                text = stringResource(it),
                style = AppTheme.typography.medium.size12(
                    if (navItem.selected) AppTheme.colors.lightTxt100
                    else AppTheme.colors.pink20
                )
            )
        }
    }
}
