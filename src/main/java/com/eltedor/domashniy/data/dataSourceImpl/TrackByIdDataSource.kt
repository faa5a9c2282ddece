/*
 * Loads a track by its string id through ProjectApi.getTrackId and always passes "dom" as the
 * second argument.
 */
package com.eltedor.domashniy.data.dataSourceImpl

import com.eltedor.domashniy.data.api.project.ProjectApi
import com.eltedor.domashniy.data.dto.project.ProjectSeriesItemDto

class TrackByIdDataSource(private val projectApi: ProjectApi)  {
    suspend fun getTrack(trackId: String): ProjectSeriesItemDto = projectApi.getTrackId(trackId, "dom")
}
