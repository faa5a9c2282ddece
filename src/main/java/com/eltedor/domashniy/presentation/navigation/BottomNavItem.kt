/*
 * Defines the fixed bottom navigation tabs as singleton objects, each holding a title string
 * resource, an icon drawable and a route string.
 */
package com.eltedor.domashniy.presentation.navigation

import com.eltedor.domashniy.R

/**
 * horIcon defaults to icon, so every tab that omits it reuses its normal icon as the horizontal
 * icon.
 */
sealed class BottomNavItem(
    val titleRes: Int? = null,
    val icon: Int? = null,
    val screenRoute: String,
    val horIcon: Int? = icon
) {

    object Home : BottomNavItem(
        R.string.navigation_tab_home,
        R.drawable.ic_home,
        "home"
    )

    object Catalog : BottomNavItem(
        R.string.navigation_tab_catalog,
        R.drawable.ic_catalog,
        "series"
    )

    /**
     * Shares Catalog's title and the "series" route but passes null for horIcon, so it has no
     * horizontal icon. Because both use the same route, the route string alone cannot tell Catalog
     * and EmptyCatalog apart.
     */
    object EmptyCatalog : BottomNavItem(
        R.string.navigation_tab_catalog,
        R.drawable.ic_empty_catalog,
        "series",
        null
    )

    object Search : BottomNavItem(
        R.string.navigation_tab_search,
        R.drawable.ic_search,
        "search"
    )

    object Tv : BottomNavItem(
        R.string.navigation_tab_tv,
        R.drawable.ic_tv,
        "tv"
    )

    object Profile : BottomNavItem(
        R.string.navigation_tab_profile,
        R.drawable.ic_profile,
        "profile"
    )

}
