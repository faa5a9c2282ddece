/*
 * Resolves one view event to a series item via its trackId, passing the full event list on to the
 * lookup.
 */
package com.eltedor.domashniy.domain.interactors.project

import com.eltedor.domashniy.domain.models.series.ProjectSeriesItemEntity

import ru.lorveren.beholder.presentation.models.ViewEvent

internal suspend fun ProjectInteractor.loadHeaderTrack(
    event: ViewEvent,
    events: List<ViewEvent>
): ProjectSeriesItemEntity? {
    return this.loadTrackFromHubId(event.trackId, events)
}
