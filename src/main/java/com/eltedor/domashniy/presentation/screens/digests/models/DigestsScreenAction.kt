/*
 * Navigation requests: open a collection by its id and title, or go back.
 */
package com.eltedor.domashniy.presentation.screens.digests.models

sealed interface DigestsScreenAction {
    data class OpenCollectionDetailScreen(val id: String, val title:String) : DigestsScreenAction
    data object OnBackPressed: DigestsScreenAction
}
