/*
 * Wraps the favorites data source to give a paging source of favorite projects and a setter for
 * the favorite flag. Each loaded item is mapped to a domain Project. The setter makes the add or
 * remove call first and announces the change on a shared flow only after that call returns.
 */
package com.ctc.media.sdk.projects.repositories

import androidx.paging.PagingSource
import com.ctc.media.sdk.favorites.datasources.FavoritesDataSource
import com.ctc.media.sdk.projects.mappers.toDomain
import com.ctc.media.sdk.projects.models.domain.Project
import com.ctc.media.sdk.utils.TokenPagingSource
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

interface FavoritesRepository {
    /**
     * Each change the server accepted, as (projectId, isFavorite), so open screens can follow it.
     */
    val favoriteChanges: SharedFlow<Pair<Int, Boolean>>

    fun favoritesPagingSource(): PagingSource<String, Project>

    /**
     * Adds or removes the project; a failure is thrown and announces nothing.
     */
    suspend fun setFavorite(projectId: Int, isFavorite: Boolean)
}

class FavoritesRepositoryImpl(
    private val dataSource: FavoritesDataSource,
) : FavoritesRepository {

    /**
     * Replay is 0, so a collector that subscribes later misses earlier changes, and with no
     * collector an emitted change is dropped. Up to 16 changes are buffered for slow collectors
     * before emit suspends.
     */
    private val changes = MutableSharedFlow<Pair<Int, Boolean>>(extraBufferCapacity = 16)
    override val favoriteChanges: SharedFlow<Pair<Int, Boolean>> = changes.asSharedFlow()

    override fun favoritesPagingSource(): PagingSource<String, Project> =
        TokenPagingSource(loadPage = { dataSource.getFavoriteProjects(it) }, map = { it.toDomain() })

    override suspend fun setFavorite(projectId: Int, isFavorite: Boolean) {
        if (isFavorite) dataSource.addFavoriteProject(projectId) else dataSource.removeFavoriteProject(projectId)
        // Reached only when the add or remove call returned, so a thrown failure skips the
        // announcement.
        changes.emit(projectId to isFavorite)
    }
}
