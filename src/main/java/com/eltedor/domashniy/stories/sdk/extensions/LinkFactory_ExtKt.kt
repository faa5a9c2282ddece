/*
 * Extension functions on LinkFactory that build link strings for sharing or opening a project, a
 * track or its episode list. Each one hands createLink a lambda that adds path segments, an
 * authority or query parameters to the builder it receives, and returns whatever createLink makes
 * of that builder.
 */
package com.eltedor.domashniy.stories.sdk.extensions

import android.net.Uri

import com.eltedor.domashniy.utils.LinkFactory

fun LinkFactory.projectShareLink(
    projectId: String,
    trackId: String,
) = createLink { linkBuilder ->
    linkBuilder
        .appendPath("projects")
        .appendPath(projectId)
        .appendPath("tracks")
        .appendPath(trackId)
}

/**
 * The authority is set here, not appended as a path, and the numeric projectId is sent as its
 * decimal string.
 */
fun LinkFactory.projectLink(projectId: Int): String =
    createLink { linkBuilder ->
        linkBuilder
            .authority("project")
            .appendQueryParameter("projectId", projectId.toString())
    }

/**
 * The query keys differ in casing, with projectId in camelCase and track_id in snake case, and are
 * kept exactly as written.
 */
fun LinkFactory.trackLink(
    projectId: String,
    trackId: String,
): String =
    createLink {
        it
            .appendPath("project")
            .appendQueryParameter("projectId", projectId)
            .appendQueryParameter("track_id", trackId)
    }

/**
 * Builds the same link as trackLink and adds is_open_episodes=true as the only difference.
 */
fun LinkFactory.episodesLink(
    projectId: String,
    trackId: String,
): String =
    createLink {
        it
            .appendPath("project")
            .appendQueryParameter("projectId", projectId)
            .appendQueryParameter("track_id", trackId)
            .appendQueryParameter("is_open_episodes", "true")
    }
