/*
 * Registers the Stories route in a Navigation 3 entry provider. The route renders StoriesScreen
 * with the shared navigation state, the phone-layout flag and a StoriesSdk taken from Koin.
 */
package com.eltedor.domashniy.stories.feed.navigation

import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import com.ctc.media.sdk.StoriesSdk
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.stories.feed.presentation.StoriesScreen
import org.koin.compose.koinInject

fun EntryProviderScope<NavKey>.feedEntry(
    navigationState: NavigationState,
    isPhone: Boolean
) {
    entry<AppRoute.Stories> {
        // This is resolved inside the composable entry, so Koin is queried when the entry is
        // composed, not when feedEntry runs.
        val stories = koinInject<StoriesSdk>()
        StoriesScreen(
            navigationState = navigationState,
            storiesSdk = stories,
            isPhone = isPhone
        )
    }
}
