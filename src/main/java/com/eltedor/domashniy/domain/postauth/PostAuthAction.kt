/*
 * Closed set of queued actions, each carrying what its replay needs.
 */
package com.eltedor.domashniy.domain.postauth

sealed interface PostAuthAction {
    data class AddProjectToFavorites(val projectId: String) : PostAuthAction
}
