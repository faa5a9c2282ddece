/*
 * Holds one stored composable lambda that draws the Catalog tab icon as an Image with no content
 * description, and draws nothing when that icon is null.
 */
package com.eltedor.domashniy.presentation.navigation

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

internal object ComposableSingletonsMainScreenViewKt {
    internal val lambda1: @Composable () -> Unit = {
        BottomNavItem.Catalog.icon?.let {
            Image(
                painter = painterResource(id = it),
                contentDescription = null
            )
        }
    }

}
