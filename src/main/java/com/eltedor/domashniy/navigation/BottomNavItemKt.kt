/*
 * Defines the fixed bottom-bar entries in display order, with Home as the only entry that starts
 * selected.
 */
@file:JvmName("BottomNavItemKt")

package com.eltedor.domashniy.navigation

import com.maximumfost.domashiny.navigation.R

/**
 * The Catalog entry has null titleRes and icon, so any code that reads this list must handle
 * entries without a title or icon resource. The order here matches the declaration order of
 * BottomNavItemType.
 */
val bottomItemsList: List<BottomNavItem> =
    listOf(
        BottomNavItem(
            type = BottomNavItemType.Home,
            titleRes = R.string.navigation_tab_home,
            icon = R.drawable.ic_home,
            selected = true,
        ),
        BottomNavItem(
            type = BottomNavItemType.Tv,
            titleRes = R.string.navigation_tab_tv,
            icon = R.drawable.ic_tv,
            selected = false,
        ),
        BottomNavItem(
            type = BottomNavItemType.Catalog,
            titleRes = null,
            icon = null,
            selected = false,
        ),
        BottomNavItem(
            type = BottomNavItemType.Stories,
            titleRes = R.string.navigation_tab_stories,
            icon = R.drawable.ic_stories,
            selected = false,
        ),
        BottomNavItem(
            type = BottomNavItemType.Profile,
            titleRes = R.string.navigation_tab_profile,
            icon = R.drawable.ic_profile_menu,
            selected = false,
        ),
    )
