package com.ctc.media.sdk.utils

private val projectIdPattern = Regex("""(?:projects?/|projectId=)(\d+)""")

/**
 * The project id of an SDK deeplink such as ".../project/123", ".../projects/123/..." or
 * "domashniy://project?projectId=123" (the form the feed and the tiles carry), or null
 * when the link names no project.
 */
fun String.getProjectId(): Int? = projectIdPattern.find(this)?.groupValues?.get(1)?.toIntOrNull()
