/*
 * Declares player callbacks for play and for pause-or-stop, each with a view event, and for resume
 * with no event.
 */
package ru.lorveren.beholder.presentation

import ru.lorveren.beholder.presentation.models.ViewEvent

interface ScrobblingContract {
    fun playerHasPlayed(viewEvent: ViewEvent)

    fun playerPausedOrStop(viewEvent: ViewEvent)

    fun playerResume()
}
