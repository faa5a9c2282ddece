/*
 * Loads the series of every season of a project concurrently and returns them keyed by season id.
 */
package com.eltedor.domashniy.domain.interactors.project

import com.eltedor.domashniy.data.dto.project.ProjectItemDto
import com.eltedor.domashniy.domain.models.series.ProjectSeriesItemEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.loadDeferredSeries(
    response: ProjectItemDto,
    interactor: ProjectInteractor
): LinkedHashMap<String, List<ProjectSeriesItemEntity>> {
    val mapResult = LinkedHashMap<String, List<ProjectSeriesItemEntity>>()
    // Null or empty seasons give an empty map without starting any work.
    val seasons = response.seasons?.takeIf { it.isNotEmpty() } ?: return mapResult

    // Seasons without an id are skipped; the rest load in parallel
    val seasonsResponse = seasons.mapNotNull { season ->
        val id = season.id ?: return@mapNotNull null
        async { interactor.loadSeasonSeries(id) }
    }.awaitAll()

    // Keys follow season order because a LinkedHashMap keeps insertion order; a duplicate id keeps
    // the last list loaded for it.
    seasonsResponse.forEach { (id, series) ->
        mapResult[id] = series
    }

    return mapResult
}
