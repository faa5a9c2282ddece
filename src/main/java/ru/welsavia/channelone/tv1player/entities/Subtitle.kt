package ru.welsavia.channelone.tv1player.entities

import java.io.Serializable

/**
 * A text track: [track] describes the track, [label] is its language as the player selects it.
 */
data class Subtitle(
    val track: String,
    val label: String?,
) : Serializable {

    fun isValid(): Boolean = track.isNotBlank() && !label.isNullOrBlank()
}
