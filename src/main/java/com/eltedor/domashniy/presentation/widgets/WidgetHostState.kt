/*
 * Holds what every widget host shares: navigation, the collection-stories flag, a content cache, a
 * coroutine scope, a refresh version and a favorite callback. rememberWidgetHostState keeps one
 * instance across recompositions until a key changes.
 */
package com.eltedor.domashniy.presentation.widgets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.stories.feed.presentation.LocalArgumentIsNavToCollectionStories

import kotlinx.coroutines.CoroutineScope

/**
 * Shared dependencies handed to every widget host.
 *
 * @property isToCollectionStories CompositionLocal-backed flag for navigation to collection stories.
 */
class WidgetHostState(
    val navigationState: NavigationState,
    val isToCollectionStories: MutableState<Boolean>,
    val contentCache: WidgetContentCache,
    val contentScope: CoroutineScope,
    val refreshVersion: Long,
    internal val onFavoriteActionSuccess: (isAdded: Boolean) -> Unit,
)

@Composable
fun rememberWidgetHostState(
    navigationState: NavigationState,
    refreshVersion: Long = 0L,
    onFavoriteActionSuccess: (isAdded: Boolean) -> Unit = {},
): WidgetHostState {
    val isToCollectionStories = LocalArgumentIsNavToCollectionStories.current
    val contentCache = rememberWidgetContentCache()
    val contentScope = rememberWidgetContentScope()
    // Wrapping the callback lets the host state always call the newest lambda without making it a
    // key, so a new lambda does not rebuild the state.
    val currentOnFavoriteActionSuccess = rememberUpdatedState(onFavoriteActionSuccess)

    // Changing any key builds a new instance, for example refreshVersion going from 0 to 1. The
    // flag's MutableState object is the key, so changing only its value keeps the instance.
    return remember(navigationState, isToCollectionStories, contentCache, contentScope, refreshVersion) {
        WidgetHostState(
            navigationState = navigationState,
            isToCollectionStories = isToCollectionStories,
            contentCache = contentCache,
            contentScope = contentScope,
            refreshVersion = refreshVersion,
            onFavoriteActionSuccess = { isAdded -> currentOnFavoriteActionSuccess.value.invoke(isAdded) },
        )
    }
}
