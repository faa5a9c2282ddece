/*
 * Keeps a mutable map from route string to ScrollableState, so each route can store its scroll
 * state and look it up later.
 */
package com.eltedor.domashniy.presentation.navigation

import androidx.compose.foundation.gestures.ScrollableState

class PageScrollState {
    val listStateOfRoute = mutableMapOf<String, ScrollableState>()
}
