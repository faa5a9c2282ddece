/*
 * Holds a track id, its played time and a mutable set of integer points.
 */
package ru.lorveren.beholder.presentation.models

data class CurrentTrack(
    val trackId: Long,
    val playedTime: Int,
    val mandatoryPoints: MutableSet<Int>
)
