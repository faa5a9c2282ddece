/*
 * Holds default values for navigation arguments and maps each bottom-bar tab type to the route it
 * opens at its root.
 */
@file:JvmName("AppRouteKt")

package com.eltedor.domashniy.navigation

const val DEFAULT_PROJECT_ID: String = "empty"

const val DEFAULT_TRACK_ID_VALUE: String = "empty"

const val DEFAULT_RESET_PROGRESS: Boolean = false

/**
 * Catalog gets a new instance built with its default arguments, while the other tabs map to single
 * shared routes.
 */
fun BottomNavItemType.rootRoute(): AppRoute {
    return when (this) {
        BottomNavItemType.Home -> AppRoute.Home
        BottomNavItemType.Tv -> AppRoute.Tv
        BottomNavItemType.Catalog -> AppRoute.Catalog()
        BottomNavItemType.Stories -> AppRoute.Stories
        BottomNavItemType.Profile -> AppRoute.Profile
    }
}
