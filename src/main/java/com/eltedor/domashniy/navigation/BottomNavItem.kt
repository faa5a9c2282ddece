/*
 * Describes one bottom-bar entry: its tab type, optional title and icon resources, and whether it
 * is selected.
 */
package com.eltedor.domashniy.navigation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class BottomNavItem(
    val type: BottomNavItemType,
    @param:StringRes val titleRes: Int?,
    @param:DrawableRes val icon: Int? = null,
    val selected: Boolean = false,
)
