/*
 * Fetches a project's data by id straight from the project API, with no mapping.
 */
package com.eltedor.domashniy.domain.interactors.project

import com.eltedor.domashniy.data.dto.project.ProjectItemDto

internal suspend fun ProjectInteractor.loadDeferredProject(projectId: String): ProjectItemDto {
    return this.projectApi.getProjectById(projectId)
}
