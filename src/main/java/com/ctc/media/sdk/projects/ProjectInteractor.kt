/*
 * Assembles a project's details from several repositories and forwards like and favorite changes.
 * loadProject concatenates each season's tracks, seasons and tracks both sorted by number, so a
 * list index is the play order. It then derives every track's flags from two indexes: the first
 * purchasable track, skipped for subscribers, and the last viewed track. Failures of those two
 * lookups count as "none"; any other failure propagates.
 */
package com.ctc.media.sdk.projects

import com.ctc.media.sdk.appsettings.AppSettingsProvider
import com.ctc.media.sdk.projects.models.domain.ComplexProjectDetails
import com.ctc.media.sdk.projects.models.domain.ComplexTrackDetails
import com.ctc.media.sdk.projects.repositories.FavoritesRepository
import com.ctc.media.sdk.projects.repositories.LikesRepository
import com.ctc.media.sdk.projects.repositories.ProjectsRepository
import com.ctc.media.sdk.projects.repositories.SeasonsRepository
import com.ctc.media.sdk.projects.repositories.TracksRepository
import com.ctc.media.sdk.subscription.repository.SubscriptionRepository
import com.ctc.media.sdk.viewinghistory.repository.UserViewingHistoryRepository

/**
 * A project with all its tracks in play order and what the user did with them.
 */
interface ProjectInteractor {
    suspend fun loadProject(projectId: Int): ComplexProjectDetails

    suspend fun setLike(trackId: Int, isLiked: Boolean)

    suspend fun setFavorite(projectId: Int, isFavorite: Boolean)
}

class ProjectInteractorImpl(
    private val projectsRepository: ProjectsRepository,
    private val seasonsRepository: SeasonsRepository,
    private val tracksRepository: TracksRepository,
    private val likesRepository: LikesRepository,
    private val favoritesRepository: FavoritesRepository,
    private val appSettingsProvider: AppSettingsProvider,
    private val userViewingHistoryRepository: UserViewingHistoryRepository,
    private val subscriptionRepository: SubscriptionRepository,
) : ProjectInteractor {

    /**
     * Paid tracks after the first one that can be bought must wait for it (sequential blocking);
     * a subscriber has none blocked. The last track watched marks every track before it as watched.
     */
    override suspend fun loadProject(projectId: Int): ComplexProjectDetails {
        val project = projectsRepository.getProject(projectId)
        val seasons = seasonsRepository.getSeasons(projectId).sortedBy { it.number }
        // Seasons are fetched one after another, and their track lists are concatenated in season
        // order.
        val tracks = seasons.flatMap { season -> tracksRepository.getTracks(season.id).sortedBy { it.number } }
        // A subscriber, or a failed lookup, gives null. indexOfFirst then returns -1 and no track
        // is blocked.
        val firstForPurchaseId = if (subscriptionRepository.hasActiveSubscription()) null
        else runCatching { tracksRepository.getFirstTrackForPurchase(projectId).id }.getOrNull()
        val firstForPurchaseIndex = tracks.indexOfFirst { it.id == firstForPurchaseId }
        // With no history or a failed lookup, lastViewedIndex is -1: no track is played or
        // watched.
        val lastViewedId = runCatching { userViewingHistoryRepository.getViewingHistoryByProjectId(projectId) }
            .getOrNull()?.attributes?.trackId
        val lastViewedIndex = tracks.indexOfFirst { it.id == lastViewedId }
        // Example with five tracks, the first purchasable at index 2 and the last viewed at index
        // 3. Tracks 0 to 2 are watched and 3 is played. Paid tracks 3 and 4 require a previous
        // purchase, but 2 does not, since 0 until index leaves out the track itself. seasonId
        // falls back to 0.
        return ComplexProjectDetails(
            projectId = project.id,
            title = project.attributes.title,
            description = project.attributes.description.orEmpty(),
            coverUrl = project.attributes.imageGallery?.originUrl,
            contentType = project.attributes.contentType,
            seasons = seasons,
            tracks = tracks.mapIndexed { index, track ->
                ComplexTrackDetails(
                    trackId = track.id,
                    projectId = track.projectId ?: projectId,
                    seasonId = track.seasonId ?: 0,
                    trackNumber = track.number,
                    trackRateId = track.rateId,
                    isPlayed = index == lastViewedIndex,
                    isWatched = index < lastViewedIndex,
                    status = track.status,
                    type = track.type,
                    trackGallery = track.image,
                    requiresPreviousPurchase = track.rateId != null && firstForPurchaseIndex in 0 until index,
                    isFree = track.rateId == null,
                )
            },
        )
    }

    override suspend fun setLike(trackId: Int, isLiked: Boolean) {
        // Plain delegation: failures reach the view model, which reverts its toggle.
        likesRepository.setLike(trackId, isLiked)
    }

    override suspend fun setFavorite(projectId: Int, isFavorite: Boolean) {
        // Plain delegation: failures reach the view model, which reverts its toggle.
        favoritesRepository.setFavorite(projectId, isFavorite)
    }
}
