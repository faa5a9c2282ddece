package com.ctc.media.sdk.likes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import com.ctc.media.sdk.LikesSettings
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
    private var source: PagingSource<String, LikedTrack>? = null

    val likes: Flow<PagingData<LikedTrack>> =
        Pager(PagingConfig(pageSize = PAGE_SIZE)) { likesRepository.likesPagingSource().also { source = it } }
            .flow
            .cachedIn(viewModelScope)

    fun onTrackClick(track: LikedTrack) {
        viewModelScope.launch {
            runCatching { projectRepository.getProject(track.projectId) }
                .onSuccess { settings()?.onTrackClick?.invoke(it.id, track.trackId) }
        }
    }

    fun removeLike(trackId: Int) {
        viewModelScope.launch {
            runCatching { likesRepository.setLike(trackId, false) }
                .onSuccess { source?.invalidate() }
        }
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
