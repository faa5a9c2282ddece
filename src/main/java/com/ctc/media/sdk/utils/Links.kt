package com.ctc.media.sdk.utils

private val projectIdPattern = Regex("""projects?/(\d+)""")

/**
 * The project id of an SDK deeplink such as ".../project/123" or ".../projects/123/...", or null
 * when the link names no project.
 */
fun String.getProjectId(): Int? = projectIdPattern.find(this)?.groupValues?.get(1)?.toIntOrNull()
