/*
 * String constants for route names, argument keys and deeplink path names. They are grouped in
 * nested objects so that callers reference one shared value instead of repeating literals.
 */
package com.eltedor.domashniy.navigation

object NavigationConstants {
    /**
     * Values mix lower and upper case, so a retyped literal must match the exact value. Several
     * also equal LinkTypeParam hosts, such as "project", "catalog" and "profile".
     */
    const val SPLASH = "splash"
    const val ONBOARDING = "onboarding"
    const val MAIN = "main"
    const val STORIES = "stories"
    const val STORIES_PROJECT = "stories_project"
    const val PROJECT = "project"
    const val STORY_DETAIL = "story_detail"
    const val NEW_VIDEOS = "new_videos"
    const val CATALOG = "catalog"
    const val TV = "tv"
    const val CONTEST = "contest"
    const val DIGESTS = "digests"
    const val DIGEST = "digest"
    const val PROFILE = "profile"
    const val SEARCH = "search"
    const val MANAGE_SUBSCRIPTION = "MANAGE_SUBSCRIPTION"
    const val AUTHORIZATION = "authorization"
    const val AUTHORIZATION_ENTER_PASSWORD = "authorization_enter_password"
    const val REGISTRATION = "register"
    const val RESET_PASSWORD = "restore_password"
    const val HISTORY_VIEWED = "HISTORY_VIEWED"
    const val LIKES = "LIKES"
    const val FAVORITES = "FAVORITES"
    const val SUBTITLES = "SUBTITLES"
    const val WEB_VIEW = "web_view"
    const val EDIT_PROFILE = "EDIT_PROFILE"
    const val MORE_DETAILS_SUBSCRIPTION = "MORE_DETAILS_SUBSCRIPTION"

    /**
     * Holds a fully qualified class name rather than a short route name.
     */
    const val TRAILER_STORIES = "com.eltedor.domashniy.navigation.TrailerStoriesData"

    /**
     * Keys for arguments passed between destinations, such as the track id and whether the player
     * resets its progress.
     */
    object ArgumentsKey {
        const val PROJECT_ID_KEY = "projectId"
        const val COLLECTION_TITLE_KEY = "collectionTitle"
        const val COLLECTION_ID_KEY = "collectionId"
        const val WEB_VIEW_TITLE_KEY = "WEB_VIEW_TITLE_KEY"
        const val WEB_VIEW_LINK_KEY = "WEB_VIEW_LINK_KEY"
        const val ADVERT_URL_KEY = "ADVERT_URL_KEY"
        const val EMAIL_KEY = "email"
        const val TRACK_ID_KEY = "TRACK_ID_KEY"
        const val OPEN_PROJECT_FROM_FAVORITE_KEY = "fromFavorite"
        const val STORIES_TRACK_ID = "STORIES_TRACK_ID"
        const val STORIES_PROJECT_ID = "STORIES_PROJECT_ID"
        const val PLAYER_IS_RESET_PROGRESS = "PLAYER_IS_RESET_PROGRESS"
        const val STORIES_USE_HISTORY_ARG = "STORIES_USE_HISTORY_ARG"
        const val STORIES_IS_OPEN_EPISODES_ARG = "STORIES_IS_OPEN_EPISODES_ARG"
    }

    /**
     * VIDEO equals the host of LinkTypeParam.Video.
     */
    object DeeplinkRoutes {
        const val VIDEO = "video"
        const val VIDEOS = "videos"
    }
}
