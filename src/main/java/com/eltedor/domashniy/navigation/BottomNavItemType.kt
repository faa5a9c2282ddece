/*
 * Lists the five bottom-bar tabs, from Home through Profile.
 */
package com.eltedor.domashniy.navigation

enum class BottomNavItemType {
    Home,
    Tv,
    Catalog,
    Stories,
    Profile,
}
