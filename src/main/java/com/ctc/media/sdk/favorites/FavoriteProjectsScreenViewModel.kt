/*
 * Backs the favourites screen with a Pager over the repository's paging source, cached in
 * viewModelScope so loaded pages survive configuration changes. The Pager's factory records each
 * new source. After a successful removal, that latest source is invalidated, so the Pager builds a
 * fresh one and reloads from the first page. Clicks read the host's settings at the moment of the
 * click.
 */
package com.ctc.media.sdk.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import com.ctc.media.sdk.FavoritesScreenSettings
import com.ctc.media.sdk.analytics.SdkAnalyticEvent
import com.ctc.media.sdk.projects.models.domain.Project
import com.ctc.media.sdk.projects.repositories.FavoritesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The user's favourite projects, paged; removing one reloads the list.
 */
class FavoriteProjectsScreenViewModel(
    private val favoritesRepository: FavoritesRepository,
    private val settings: () -> FavoritesScreenSettings?,
) : ViewModel() {
    /**
     * Holds only the most recent source, which is the one the Pager is using.
     */
    private var source: PagingSource<String, Project>? = null

    val projects: Flow<PagingData<Project>> =
        Pager(PagingConfig(pageSize = PAGE_SIZE)) { favoritesRepository.favoritesPagingSource().also { source = it } }
            .flow
            .cachedIn(viewModelScope)

    fun onProjectClick(project: Project) {
        // When the provider returns null the click does nothing and sends no event.
        settings()?.let {
            it.onAnalyticEvent(SdkAnalyticEvent("choose_favorite", mapOf("project_id" to project.id)))
            it.router.goToProject(it.feedDeeplinkFactory(project.id))
        }
    }

    fun removeFavorite(projectId: Int) {
        viewModelScope.launch {
            // A failed call leaves the list as it is and reports nothing.
            runCatching { favoritesRepository.setFavorite(projectId, false) }
                .onSuccess { source?.invalidate() }
        }
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
