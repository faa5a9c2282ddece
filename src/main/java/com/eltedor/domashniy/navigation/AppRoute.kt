/*
 * Defines the closed set of navigation keys for a Navigation 3 back stack, with each destination
 * as an object or, when it needs arguments, a data class holding them. Because the parent and
 * every subtype are @Serializable, kotlinx.serialization can encode any key together with its
 * arguments.
 */
package com.eltedor.domashniy.navigation

import androidx.navigation3.runtime.NavKey
import com.eltedor.domashniy.navigation.args.StoryDetailArgs
import kotlinx.serialization.Serializable

@Serializable
sealed interface AppRoute : NavKey {

    @Serializable data object Splash : AppRoute
    @Serializable data object Onboarding : AppRoute
    @Serializable data object Authorization : AppRoute
    /**
     * Data classes compare by their fields, so two keys with different emails are different
     * entries.
     */
    @Serializable data class AuthEnterPassword(val email: String) : AppRoute
    @Serializable data class Registration(val email: String) : AppRoute
    @Serializable data class ResetPassword(val email: String) : AppRoute

    @Serializable data object Home : AppRoute
    @Serializable data object SubtitleSettings : AppRoute
    @Serializable data object Tv : AppRoute
    @Serializable data object Stories : AppRoute
    @Serializable data object Promotion : AppRoute
    @Serializable data object NewVideos : AppRoute
    @Serializable data object Favorites : AppRoute
    @Serializable data object Likes : AppRoute
    @Serializable data object HistoryViewed : AppRoute
    @Serializable data object ManageSubscription : AppRoute
    @Serializable data class Digest(val title: String) : AppRoute
    @Serializable data object Profile : AppRoute
    @Serializable data class WebView(val link: String, val title: String = "") : AppRoute
    @Serializable data object EditProfile : AppRoute

    @Serializable data object MoreDetailsSubscription : AppRoute
    @Serializable data class DigestDetail(val collectionId: String) : AppRoute

    /**
     * Calling Project() with no arguments gives both ids the literal text "empty", not null.
     */
    @Serializable data class Project(
        val projectId: String = "empty",
        val trackId: String = "empty",
        val resetProgress: Boolean = false,
    ) : AppRoute

    /**
     * Unlike Project, these ids are Int.
     */
    @Serializable data class StoriesProject(
        val projectId: Int,
        val trackId: Int,
        val isOpenEpisodes: Boolean = false,
        val useHistory: Boolean = true,
    ) : AppRoute

    /**
     * StoryDetailArgs must have a serializer, or this key fails to compile under the serialization
     * plugin.
     */
    @Serializable data class StoryDetail(val args: StoryDetailArgs) : AppRoute
    @Serializable data class TrailerStories(val data: TrailerStoriesData) : AppRoute

    @Serializable data object Search : AppRoute

    /**
     * Catalog() yields requestId 0.
     */
    @Serializable data class Catalog(
        val catalogType: String = "",
        val requestId: Long = 0,
    ) : AppRoute
}
