/*
 * Loads a project's highlight track by the id its data carries.
 */
package com.eltedor.domashniy.domain.interactors.project

import com.eltedor.domashniy.data.dto.project.ProjectItemDto
import com.eltedor.domashniy.data.dto.project.ProjectSeriesItemDto

internal suspend fun ProjectInteractor.loadDeferredHighlightTrack(dto: ProjectItemDto): ProjectSeriesItemDto? {
    // A null or blank id yields null without calling the loader.
    return dto.highlightTrackId?.takeIf { it.isNotBlank() }?.let { trackId ->
        this.loadingHighlightTrack(trackId)
    }
}
