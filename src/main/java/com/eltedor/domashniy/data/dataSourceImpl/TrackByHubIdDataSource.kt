/*
 * Loads a track by hub id by turning the Long into a string and passing "hub" as getTrackId's
 * second argument, so 42 is sent as "42".
 */
package com.eltedor.domashniy.data.dataSourceImpl

import com.eltedor.domashniy.data.api.project.ProjectApi
import com.eltedor.domashniy.data.dto.project.ProjectSeriesItemDto

class TrackByHubIdDataSource(private val projectApi: ProjectApi) {
    suspend fun getTrack(hubTrackId: Long): ProjectSeriesItemDto = projectApi.getTrackId(hubTrackId.toString(), "hub")
}
