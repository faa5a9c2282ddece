/*
 * Contract for resolving a video deeplink's track id before the player opens.
 */
package com.eltedor.domashniy.navigation

interface DeeplinkHelperDataLoading {
    fun loadingTrackFromId(trackId: String, onNavigateToPlayer: (trackId: Long) -> Unit)
}
