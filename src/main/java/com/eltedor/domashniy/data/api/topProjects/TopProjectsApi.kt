/*
 * Retrofit interface that fetches the top-projects widget from a host-root path.
 */
package com.eltedor.domashniy.data.api.topProjects

import com.eltedor.domashniy.data.dto.widgets.ContentTopProjectDto
import retrofit2.http.GET

interface TopProjectsApi {

    @GET("/api/app/widgets/topProjects")
    suspend fun getTopProjects(): ContentTopProjectDto
}
