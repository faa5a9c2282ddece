/*
 * Declares the contract for loading the top-projects widget content as one suspending call.
 */
package com.eltedor.domashniy.data.repository.topProjects

import com.eltedor.domashniy.data.dto.widgets.ContentTopProjectDto

interface TopProjectsRepository {
    suspend operator fun invoke(): ContentTopProjectDto
}
