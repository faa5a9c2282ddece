/*
 * Shared path segments, query keys and a deeplink scheme used when building and reading app links.
 */
package com.eltedor.domashniy.utils

object LinkConst {
            const val PROJECT_PATH = "project"
            const val PROJECTS_PATH = "projects"
            const val PROJECT_ID_KEY = "projectId"
            const val TRACK_ID_KEY = "track_id"
            const val TRACKS_PATH = "tracks"

    /**
     * Keys that apply only to stories deeplinks.
     */
    object Stories {
        const val DEEPLINK_SCHEME = "stories"

        const val IS_OPEN_EPISODES_KEY = "is_open_episodes"
    }

}
