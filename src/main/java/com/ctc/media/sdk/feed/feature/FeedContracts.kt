package com.ctc.media.sdk.feed.feature

import com.ctc.media.sdk.projects.models.domain.ImageGallery
import com.ctc.media.sdk.utils.LifecycleEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * What the feed shows about the project under the current video.
 */
data class FeedProjectInfo(
    val projectId: Int,
    val projectTitle: String,
    val projectDescription: String,
    val projectThumbnailUrl: String?,
    val projectImageGallery: ImageGallery?,
)

/**
 * What the feed is loading while its loader shows.
 */
sealed interface FeedLoadingContext {
    data object Feed : FeedLoadingContext

    data object Video : FeedLoadingContext
}

/**
 * Screens the feed asks the host to open; each does nothing unless overridden.
 */
interface FeedNavigation {
    fun navigateToProjectScreen(deepLink: String) {}
    fun navigateToProjectScreenWithEpisodes(deepLink: String) {}
    fun navigateToAppNotification() {}
    fun navigateToErrorDialog(onRetryClick: suspend () -> Unit) {}
}

/**
 * Feed moments the host's onboarding hints follow; each does nothing unless overridden.
 */
interface GuideActionDelegate {
    fun contentDidAppeared() {}
    fun contentDisAppeared() {}
    fun feedWasSwiped() {}
    fun markWatchFullVideoHintWasShown() {}
}

/**
 * The host posts its screen's lifecycle events here and the SDK's players follow them.
 */
interface LifecycleListener {
    val events: SharedFlow<LifecycleEvent>

    suspend fun post(event: LifecycleEvent)
}

class DefaultLifecycleListener : LifecycleListener {
    private val _events = MutableSharedFlow<LifecycleEvent>(extraBufferCapacity = 8)
    override val events: SharedFlow<LifecycleEvent> = _events.asSharedFlow()

    override suspend fun post(event: LifecycleEvent) {
        _events.emit(event)
    }
}
