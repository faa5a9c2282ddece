/*
 * Receives the list of qualities once they have been fetched.
 */
package ru.welsavia.channelone.tv1player.player.listeners

import ru.welsavia.channelone.tv1player.entities.Quality

interface OnFetchAvailableQualitiesListener {
    fun onFetchAvailableQualities(qualities: List<Quality>)
}
