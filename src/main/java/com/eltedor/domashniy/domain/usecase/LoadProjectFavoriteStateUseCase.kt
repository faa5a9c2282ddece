/*
 * Contract for reading, by project id, a project's favorite flag.
 */
package com.eltedor.domashniy.domain.usecase

interface LoadProjectFavoriteStateUseCase {
    suspend fun load(projectId: String): Boolean
}
