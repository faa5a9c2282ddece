/*
 * Digests screen inputs: a digest tapped at a list position, or the back button clicked.
 */
package com.eltedor.domashniy.presentation.screens.digests.models

sealed interface DigestsScreenEvent {
    data class DigestClick(val id: String, val title: String, val position: Int) : DigestsScreenEvent
    data object OnBackClicked: DigestsScreenEvent
}
