/*
 * Backs the viewing history screen with the repository's paged history, cached in the view model's
 * scope so it outlives recompositions. A tap on an item becomes an analytics event and a router
 * call.
 */
package com.ctc.media.sdk.viewinghistory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.ctc.media.sdk.ViewingHistorySettings
import com.ctc.media.sdk.analytics.SdkAnalyticEvent
import com.ctc.media.sdk.viewinghistory.models.domain.ViewingHistory
import com.ctc.media.sdk.viewinghistory.repository.UserViewingHistoryRepository
import kotlinx.coroutines.flow.Flow

/**
 * The user's viewing history, paged; a tap continues the last track watched in that project.
 */
class ViewingHistoryViewModel(
    private val settings: () -> ViewingHistorySettings?,
    viewingHistoryRepository: UserViewingHistoryRepository,
) : ViewModel() {
    val history: Flow<PagingData<ViewingHistory>> =
        viewingHistoryRepository.getViewingHistoryPaging().cachedIn(viewModelScope)

    fun onItemClick(item: ViewingHistory) {
        // Settings are read at tap time; when none are available, the tap does nothing.
        settings()?.let {
            it.analyticsListener(SdkAnalyticEvent("choose_history", mapOf("project_id" to item.attributes.projectId)))
            it.router.openProject(item.attributes.projectId, item.attributes.trackId)
        }
    }
}
