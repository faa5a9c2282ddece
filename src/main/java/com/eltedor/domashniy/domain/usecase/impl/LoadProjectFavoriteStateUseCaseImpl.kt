/*
 * Looks up one project through the project API and reports its favorite flag.
 */
package com.eltedor.domashniy.domain.usecase.impl

import com.eltedor.domashniy.data.api.project.ProjectApi
import com.eltedor.domashniy.domain.usecase.LoadProjectFavoriteStateUseCase

class LoadProjectFavoriteStateUseCaseImpl(
    private val projectApi: ProjectApi
) : LoadProjectFavoriteStateUseCase {

    override suspend fun load(projectId: String): Boolean {
        val project = projectApi.getProjectById(projectId = projectId)
        // A null flag reads as not favorite.
        return project.isFavorite ?: false
    }
}
