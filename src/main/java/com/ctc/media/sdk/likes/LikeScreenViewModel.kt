/*
 * Pages the liked tracks from the likes repository and keeps the live paging source, so that
 * removing a like can invalidate it and reload the list. A tap first loads the track's project,
 * then reports analytics and routes to a link built from that project.
 */
package com.ctc.media.sdk.likes

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import com.ctc.media.sdk.LikesSettings
import com.ctc.media.sdk.analytics.SdkAnalyticEvent
import com.ctc.media.sdk.likes.models.LikedTrack
import com.ctc.media.sdk.projects.repositories.LikesRepository
import com.ctc.media.sdk.projects.repositories.ProjectsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The tracks the user liked, paged; a tap opens the track once its project is found, removing a
 * like reloads the list.
 */
class LikeScreenViewModel(
    private val settings: () -> LikesSettings?,
    private val likesRepository: LikesRepository,
    private val projectRepository: ProjectsRepository,
) : ViewModel() {
    /**
     * This holds the last source the Pager created. Invalidating it makes the Pager call the
     * factory again, which replaces this field.
     */
    private var source: PagingSource<String, LikedTrack>? = null

    val likes: Flow<PagingData<LikedTrack>> =
        Pager(PagingConfig(pageSize = PAGE_SIZE)) { likesRepository.likesPagingSource().also { source = it } }
            .flow
            .cachedIn(viewModelScope)

    fun onTrackClick(track: LikedTrack) {
        viewModelScope.launch {
            // If the project lookup fails, the failure is swallowed and the tap does nothing. The
            // tap also does nothing when the settings are null.
            runCatching { projectRepository.getProject(track.projectId) }
                .onSuccess { project ->
                    settings()?.let {
                        it.analyticsListener(SdkAnalyticEvent("choose_like", mapOf("project_id" to project.id, "track_id" to track.trackId)))
                        // For project 7 and track 42, the default factory gives the link
                        // "7?trackId=42".
                        val link = Uri.parse(it.deepLinkFactory(project.id.toString())).buildUpon()
                            .appendQueryParameter("trackId", track.trackId.toString())
                            .build()
                        it.router.goToTrack(link.toString(), withHistory = false)
                    }
                }
        }
    }

    fun removeLike(trackId: Int) {
        viewModelScope.launch {
            // Only a successful unlike reloads the list, so after a failure the row stays.
            runCatching { likesRepository.setLike(trackId, false) }
                .onSuccess { source?.invalidate() }
        }
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
