/*
 * Fetches a project's see-also widget through the interactor's projectApi and returns the DTO
 * without mapping it.
 */
package com.eltedor.domashniy.domain.interactors.project

import com.eltedor.domashniy.data.dto.widgets.ContentSeeAlsoDto

internal suspend fun ProjectInteractor.loadSeeAlsoWidget(projectId: String): ContentSeeAlsoDto =
    projectApi.getSeeAlsoWidget(projectId)
