/*
 * Registers the profile section's destinations in a Navigation 3 entry provider, mapping each
 * AppRoute key to the composable screen it renders. Every screen shares one NavigationState; the
 * layout flag and a Koin-provided StoriesSdk go only to screens that take them.
 */
package ru.lorveren.domashniy.profile.navigation

import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import com.ctc.media.sdk.StoriesSdk
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import org.koin.compose.koinInject
import ru.lorveren.domashniy.profile.presentation.screens.contest.ContestScreen
import ru.lorveren.domashniy.profile.presentation.screens.editProfile.EditProfileScreen
import ru.lorveren.domashniy.profile.presentation.screens.favorites.FavoritesScreen
import ru.lorveren.domashniy.profile.presentation.screens.likes.LikesScreen
import ru.lorveren.domashniy.profile.presentation.screens.profile.ProfileScreen
import ru.lorveren.domashniy.profile.presentation.screens.subscription.detail_info_subscription.DetailInfoSubscriptionScreen
import ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.ManageSubscriptionScreen
import ru.lorveren.domashniy.profile.presentation.screens.subtitles.SubtitlesSettingsScreen
import ru.lorveren.domashniy.profile.presentation.screens.viewinghistory.ViewingHistoryScreen

/**
 * As an extension on EntryProviderScope, this can only be called with that scope as receiver;
 * isPhone reaches six screens but not EditProfile or SubtitleSettings.
 */
fun EntryProviderScope<NavKey>.profileEntries(navigationState: NavigationState, isPhone: Boolean) {
    entry<AppRoute.Profile> {
        ProfileScreen(navigationState, isPhone)
    }

    entry<AppRoute.EditProfile> {
        EditProfileScreen(navigationState)
    }

    entry<AppRoute.ManageSubscription> {
        ManageSubscriptionScreen(navigationState, isPhone)
    }

    entry<AppRoute.MoreDetailsSubscription> {
        DetailInfoSubscriptionScreen(navigationState, isPhone)
    }

    entry<AppRoute.SubtitleSettings> {
        SubtitlesSettingsScreen(navigationState)
    }

    // The Promotion key renders the contest screen.
    entry<AppRoute.Promotion> {
        ContestScreen(navigationState, isPhone)
    }

    entry<AppRoute.Favorites> {
        FavoritesScreen(navigationState, isPhone)
    }
    entry<AppRoute.Likes> {
        // Resolved from Koin while this entry composes, not passed through profileEntries, so
        // StoriesSdk must be bound in Koin first.
        val stories = koinInject<StoriesSdk>()
        LikesScreen(
            navigationState,
            storiesSdk = stories
        )
    }
    entry<AppRoute.HistoryViewed> {
        // Same Koin lookup as the Likes entry.
        val stories = koinInject<StoriesSdk>()
        ViewingHistoryScreen(
            navigationState,
            storiesSdk = stories
        )
    }
}
