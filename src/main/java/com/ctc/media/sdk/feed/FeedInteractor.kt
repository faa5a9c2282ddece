/*
 * Implements the feed's actions by handing each one to a repository. Pages come from
 * FeedRepository's paging source, the stream address comes from the player config, and likes and
 * favourites go to their own repositories. The swipe mark is a string kept in DataStorePreference
 * under feed_swiped. Errors from the repositories are not caught here.
 */
package com.ctc.media.sdk.feed

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.ctc.media.sdk.feed.repositories.FeedRepository
import com.ctc.media.sdk.player.provider.repositories.PlayerConfigRepository
import com.ctc.media.sdk.projects.models.domain.Project
import com.ctc.media.sdk.projects.repositories.FavoritesRepository
import com.ctc.media.sdk.projects.repositories.LikesRepository
import com.ctc.media.sdk.projects.repositories.ProjectsRepository
import com.ctc.media.sdk.utils.preferences.DataStorePreference
import kotlinx.coroutines.flow.Flow

/**
 * What the feed does: its pages, the stream of a video, likes and favourites, and whether the
 * user has swiped the feed before (kept on the device, for the swipe hint).
 */
interface FeedInteractor {
    fun feed(): Flow<PagingData<FeedItem>>

    /**
     * Only the playbackUrl of the track's player config is returned.
     */
    suspend fun getPlaybackUrl(trackId: Int): String

    suspend fun getProject(projectId: Int): Project

    suspend fun setLike(trackId: Int, isLiked: Boolean)

    suspend fun setFavorite(projectId: Int, isFavorite: Boolean)

    suspend fun wasFeedSwiped(): Boolean

    suspend fun markFeedSwiped()
}

class FeedInteractorImpl(
    private val feedRepository: FeedRepository,
    private val projectsRepository: ProjectsRepository,
    private val playerConfigRepository: PlayerConfigRepository,
    private val preference: DataStorePreference,
    private val likesRepository: LikesRepository,
    private val favoritesRepository: FavoritesRepository,
) : FeedInteractor {
    /**
     * Each call builds a new Pager with pages of 10 items. Its lambda creates a fresh paging
     * source whenever paging needs one, such as after an invalidation.
     */
    override fun feed(): Flow<PagingData<FeedItem>> =
        Pager(PagingConfig(pageSize = PAGE_SIZE)) { feedRepository.feedPagingSource() }.flow

    override suspend fun getPlaybackUrl(trackId: Int): String =
        playerConfigRepository.getPlayerConfig(trackId).playbackUrl

    override suspend fun getProject(projectId: Int): Project = projectsRepository.getProject(projectId)

    override suspend fun setLike(trackId: Int, isLiked: Boolean) {
        likesRepository.setLike(trackId, isLiked)
    }

    override suspend fun setFavorite(projectId: Int, isFavorite: Boolean) {
        favoritesRepository.setFavorite(projectId, isFavorite)
    }

    /**
     * Any stored value counts as swiped; the string's content is not checked.
     */
    override suspend fun wasFeedSwiped(): Boolean = preference.getString(KEY_SWIPED) != null

    override suspend fun markFeedSwiped() {
        // Stores the string true, although only its presence matters to wasFeedSwiped.
        preference.putString(KEY_SWIPED, true.toString())
    }

    private companion object {
        const val PAGE_SIZE = 10
        const val KEY_SWIPED = "feed_swiped"
    }
}
