/*
 * A single-method callback that takes one NavigationItem describing a requested navigation.
 */
package com.eltedor.domashniy.navigation

interface OnClickItem {

    fun onItemClick(navigationItem: NavigationItem)

}
