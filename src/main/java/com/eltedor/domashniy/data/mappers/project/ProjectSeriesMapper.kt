/*
 * Builds the project series-list entity from a series item DTO. It uses the same watch-position
 * rule as HighlightTrackMapper: server stop time and progress for authorized users, and local view
 * events for guests. Unlike that mapper, it keeps the DTO id and the pack track id in separate
 * fields and defaults missing numbering to 0.
 */
package com.eltedor.domashniy.data.mappers.project

import android.text.format.DateUtils
import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.data.dto.image.toPosterImageUi
import com.eltedor.domashniy.data.dto.project.ProjectSeriesItemDto
import com.eltedor.domashniy.domain.models.series.ProjectSeriesItemEntity
import com.eltedor.domashniy.models.UiImages
import com.eltedor.domashniy.utils.ContinueWatchingUtils
import ru.lorveren.beholder.presentation.models.ViewEvent

class ProjectSeriesMapper(private val authorizationService: AuthorizationService) {

    fun map(dto: ProjectSeriesItemDto, events: List<ViewEvent>): ProjectSeriesItemEntity {
        // Only the first local event for this item's pack track is used, so later duplicates are
        // ignored.
        val event = events.firstOrNull { it.trackId == dto.trackVod?.packTrackId }
        // A guest with no matching event, or with an event whose stopTime is null, ends up with
        // stopTime 0.
        val stopTime = if (authorizationService.isAuth()) dto.stopTime else event?.stopTime?.toLong()
        // Guests get progress 0f even when a local event supplies a stop time.
        val progress = if (authorizationService.isAuth()) {
            ContinueWatchingUtils.toProgressUI(dto.progress)
        } else {
            null
        }

        // formatElapsedTime reads duration as seconds: 3725 gives "1:02:05". A null duration gives
        // an empty string here, not "00:00".
        return ProjectSeriesItemEntity(
            trackId = dto.id.orEmpty(),
            hubTrackId = dto.trackVod?.packTrackId,
            seasonId = dto.seasonId.orEmpty(),
            projectId = dto.projectId.orEmpty(),
            title = dto.title.orEmpty(),
            projectTitle = dto.projectTitle.orEmpty(),
            seasonTitle = dto.seasonTitle.orEmpty(),
            description = dto.description.orEmpty(),
            images = UiImages(dto.images?.map { it.toPosterImageUi }),
            numberInSeason = dto.numberInSeason ?: 0,
            numberInProject = dto.numberInProject ?: 0,
            duration = dto.duration ?: 0,
            durationStr = dto.duration?.let { DateUtils.formatElapsedTime(it) } ?: "",
            isPaid = dto.isPaid ?: false,
            stopTime = stopTime ?: 0L,
            progress = progress ?: 0f,
            trackType = dto.trackType.orEmpty(),
            isValidTrack = dto.trackVod?.isValid ?: false,
            coinsBadge = dto.coinsBadge,
            humanActiveTo = dto.humanActiveTo.orEmpty()
        )
    }
}
