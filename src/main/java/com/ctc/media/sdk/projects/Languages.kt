package com.ctc.media.sdk.projects

/**
 * The subtitle and audio languages a track offers and the ones chosen; null when none is.
 */
data class Languages(
    val subtitles: List<String>,
    val audio: List<String>,
    val selectedSubtitle: String?,
    val selectedAudio: String?,
) {
    companion object {
        val EMPTY = Languages(emptyList(), emptyList(), null, null)
    }
}
