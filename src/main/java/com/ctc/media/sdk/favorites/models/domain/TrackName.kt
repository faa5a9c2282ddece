package com.ctc.media.sdk.favorites.models.domain

/**
 * How a liked track is named on its badge: an episode by its season and number, or a trailer.
 */
sealed class TrackName {
    data class Episode(val seasonNumber: Int, val trackNumber: Int) : TrackName() {
        val number: Int
            get() = trackNumber
    }

    data object Trailer : TrackName()
}
