/*
 * Turns an incoming URI into a navigation destination based on its host. Main, tv, stories and
 * profile hosts open bottom-bar tabs. Catalog, project and collection hosts open routes, and video
 * hosts open the player. A separate helper builds a stories-project route from a path string.
 */
package com.eltedor.domashniy.navigation

import android.net.Uri

object DeepLinkParser {
    private const val VIDEOS_HOST = "videos"

    fun parse(uri: Uri): DeepLinkDestination {
        // The id is read once before the branch. A missing id becomes an empty string, so the
        // project, collection and player destinations never receive null.
        val defaultId = uri.getQueryParameter(DEEP_LINK_ID_KEY).orEmpty()
        // A null or unknown host falls through to the else branch, which throws
        // IllegalArgumentException.
        return when (uri.host) {
            LinkTypeParam.Main.host -> DeepLinkDestination.BottomTab(BottomNavItemType.Home)
            LinkTypeParam.Tv.host -> DeepLinkDestination.BottomTab(BottomNavItemType.Tv)
            LinkTypeParam.Stories.host -> DeepLinkDestination.BottomTab(BottomNavItemType.Stories)
            LinkTypeParam.Profile.host -> {
                // Slashes are trimmed, so "/favorites/" matches "favorites". A null or other path
                // opens the profile root.
                val route =
                    when (uri.path?.trim('/')) {
                        "subscription" -> AppRoute.ManageSubscription
                        "favorites" -> AppRoute.Favorites
                        else -> AppRoute.Profile
                    }
                DeepLinkDestination.BottomTab(BottomNavItemType.Profile, route)
            }
            LinkTypeParam.Catalog.host -> {
                // A missing tab parameter gives an empty catalogType.
                val tab = uri.getQueryParameter("tab").orEmpty()
                DeepLinkDestination.Route(AppRoute.Catalog(catalogType = tab))
            }
            LinkTypeParam.Project.host -> DeepLinkDestination.Route(AppRoute.Project(defaultId))
            LinkTypeParam.Collection.host -> DeepLinkDestination.Route(AppRoute.DigestDetail(defaultId))
            LinkTypeParam.Video.host,
            VIDEOS_HOST,
            -> DeepLinkDestination.Player(defaultId)
            else -> throw IllegalArgumentException("Unknown deep link: $uri")
        }
    }

    /**
     * Builds [AppRoute.StoriesProject] from a `/`-separated path: the project id is the second
     * segment and the item id the fourth; a missing or non-numeric segment becomes -1.
     */
    fun parseStories(path: String): AppRoute.StoriesProject {
        // For "stories/12/items/34", projectId is 12 and trackId is 34. A leading slash shifts the
        // segments by one: in "/stories/12", index 1 holds "stories", so projectId becomes -1.
        val parts = path.split("/")
        val projectId = parts.getOrNull(1)?.toIntOrNull() ?: -1
        val itemId = parts.getOrNull(3)?.toIntOrNull() ?: -1
        return AppRoute.StoriesProject(projectId = projectId, trackId = itemId)
    }
}
