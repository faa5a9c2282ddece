/*
 * Launches one header-track load per view event as a child of the receiver scope and appends each
 * pending, possibly null, result to the caller's list without awaiting any of them.
 */
package com.eltedor.domashniy.domain.interactors.project

import com.eltedor.domashniy.domain.models.series.ProjectSeriesItemEntity

import ru.lorveren.beholder.presentation.models.ViewEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

private suspend fun CoroutineScope.addHeaderTracks(
    events: List<ViewEvent>,
    deferredTracks: MutableList<Deferred<ProjectSeriesItemEntity?>>,
    interactor: ProjectInteractor
) {
    events.forEach { event ->
        deferredTracks += async { interactor.loadHeaderTrack(event, events) }
    }
}
