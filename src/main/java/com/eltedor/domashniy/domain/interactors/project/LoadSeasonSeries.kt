/*
 * Pairs a season's loaded series with its id so parallel results stay matched.
 */
package com.eltedor.domashniy.domain.interactors.project

import com.eltedor.domashniy.domain.models.series.ProjectSeriesItemEntity

internal suspend fun ProjectInteractor.loadSeasonSeries(
    id: String
): Pair<String, List<ProjectSeriesItemEntity>> {
    return id to this.loadSeriesForSeason(id, 1)
}
