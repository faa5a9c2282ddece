/*
 * Mutable holder of one playback's settings: the stream to play, resume points, identifiers,
 * payment and preview flags, and age rating.
 */
package com.eltedor.domashniy.player.data

data class PlayerParams(
	var streamData: StreamData?,
	var progress: Long? = null,
	var continuePosition: Long? = null,
	var projectId: Long = 0,
	var trackId: Long = 0,
	var duration: Long = 0,
	var isPaid: Boolean,
	var isPreview: Boolean,
	var ageRating: Int,
	var ageAllowed: Boolean = false,
	var trackType: String
) {

	/**
	 * Logs only ids, progress, duration and resume position, printing a null resume position as 0;
	 * the stream and all flags are omitted.
	 */
	override fun toString(): String {
		return """
            ProjectId = $projectId
            TrackId = $trackId
            Progress = $progress
            Duration = $duration
            ContinuePosition = ${continuePosition ?: 0}
        """.trimIndent()
	}
}
