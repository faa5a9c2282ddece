/*
 * Draws a bottom navigation bar: a 56dp pink row holding one view per item, with a circular
 * catalog button overlaid at its bottom centre and raised above its top edge. The whole container
 * collapses to zero height when the shared visibility flag from LocalBottomNavVisibility is false.
 * The row and the catalog button receive the same onClick callback. The items list must contain an
 * item of type Catalog.
 */
package com.eltedor.domashniy.presentation.navigation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.extensions.isLandscape
import com.eltedor.domashniy.domashniy_compose.extensions.LocalBottomNavVisibility
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size12
import com.eltedor.domashniy.navigation.BottomNavItem
import com.eltedor.domashniy.navigation.BottomNavItemType

/**
 * The vertical flag picks the item composable for every item. It also turns off the row's side
 * padding.
 */
@Composable
fun BottomNavigationRow(
    items: List<BottomNavItem>,
    vertical: Boolean,
    onClick: (BottomNavItem) -> Unit
) {

    val landscape = isLandscape()
    // Reading .value ties the container's height to the shared visibility flag, so any screen that
    // sets this flag can hide the bar.
    val globalVisibilityState = LocalBottomNavVisibility.current

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (globalVisibilityState.value) {
                    Modifier.wrapContentHeight()
                } else {
                    // Zero height hides the bar but keeps it in composition, so showing it again
                    // needs no rebuild.
                    Modifier.height(0.dp)
                }
            )
            .navigationBarsPadding(),
        contentAlignment = Alignment.BottomCenter
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .background(AppTheme.colors.pink100)
                .modifyIf(!vertical) {
                    // Horizontal padding is 62dp in landscape and 30dp in portrait. It applies
                    // only to the horizontal layout.
                    padding(horizontal = if(landscape) 62.dp else 30.dp)
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            items.forEach { item ->
                if(vertical) {
                    VerticalBottomItem(navItem = item, onClick = onClick)
                } else {
                    HorizontalBottomItem(navItem = item, onClick = onClick)
                }
            }
        }

        // first throws NoSuchElementException when no item has the Catalog type, so callers must
        // always include one.
        val catalogItem = items.first {
            it.type == BottomNavItemType.Catalog
        }
        CatalogItemView(catalogItem, onClick)
    }
}

@Composable
private fun BoxScope.CatalogItemView(item: BottomNavItem, onClick: (BottomNavItem) -> Unit) {
    // The overlay repeats navigationBarsPadding so that it sits on the same baseline as the row
    // beneath it.
    Box(
        modifier = Modifier
            .navigationBarsPadding()
            .align(Alignment.BottomCenter),
        contentAlignment = Alignment.TopStart
    ) {

        // Catalog button is raised above the top edge of the bar
        Box(
            modifier = Modifier
                .size(47.dp)
                .align(Alignment.TopCenter)
                .offset(y = -(24.dp)),
            contentAlignment = Alignment.Center
        ) {
            // The border is applied before the shadow and clip. The clip keeps the ripple from
            // rippleClickable inside the circle.
            Image(
                painter = painterResource(id = R.drawable.ic_catalog),
                contentDescription = null,
                modifier = Modifier
                    .modifyIf(item.selected) {
                        border(2.dp, AppTheme.colors.pink100, CircleShape)
                    }
                    .shadow(10.dp, CircleShape)
                    .clip(CircleShape)
                    .rippleClickable { onClick(item) }
            )
        }

        // The label is pinned 6dp above the bottom edge at a fixed 14dp height. It sits below the
        // icon, which is offset 24dp upward.
        Text(
            text = stringResource(id = R.string.navigation_tab_catalog),
            modifier = Modifier
                .padding(bottom = 6.dp)
                .height(14.dp)
                .align(Alignment.BottomCenter),
            style = size12(
                AppTheme.typography.medium,
                if(item.selected) {
                   // Selected items use lightTxt100 and unselected items use pink20, matching the
                   // border shown on selection.
                   AppTheme.colors.lightTxt100
                } else {
                    AppTheme.colors.pink20
                }
            )
        )
    }
}
