package com.eltedor.domashniy.navigation

sealed interface DeepLinkDestination {
    data class Route(
        val route: AppRoute,
    ) : DeepLinkDestination

    /**
     * Deep link into a bottom-bar tab, opening [route] inside the tab of [type].
     */
    data class BottomTab(
        val type: BottomNavItemType,
        val route: AppRoute = type.rootRoute(),
    ) : DeepLinkDestination

    /**
     * DeepLinkParser never passes resetProgress, so parsed links always use
     * DEFAULT_RESET_PROGRESS.
     */
    data class Player(
        val trackId: String,
        val resetProgress: Boolean = DEFAULT_RESET_PROGRESS,
    ) : DeepLinkDestination
}
