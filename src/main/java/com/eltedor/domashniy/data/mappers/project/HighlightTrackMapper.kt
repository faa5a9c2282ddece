/*
 * Turns a series item DTO into the highlight-track entity for a project screen, replacing nulls
 * with empty strings, zeros or false. Watch position comes from the DTO for authorized users. For
 * guests it comes from locally recorded view events, matched by pack track id.
 */
package com.eltedor.domashniy.data.mappers.project

import android.text.format.DateUtils
import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.data.dto.image.toPosterImageUi
import com.eltedor.domashniy.data.dto.project.ProjectSeriesItemDto
import com.eltedor.domashniy.models.UiImages
import com.eltedor.domashniy.presentation.screens.project.models.HighlightTrackEntity
import com.eltedor.domashniy.utils.ContinueWatchingUtils
import ru.lorveren.beholder.presentation.models.ViewEvent

class HighlightTrackMapper(private val authorizationService: AuthorizationService) {
    fun map(
        dto: ProjectSeriesItemDto,
        events: List<ViewEvent>
    ): HighlightTrackEntity {

        val event = events.firstOrNull { it.trackId == dto.trackVod?.packTrackId }
        // Guests get the stop time of the first matching local event. With no match it stays null
        // and becomes 0 below.
        val stopTime = if (authorizationService.isAuth()) dto.stopTime else event?.stopTime?.toLong()
        // Progress has no guest source, so guests always see 0f.
        val progress = if (authorizationService.isAuth()) {
            ContinueWatchingUtils.toProgressUI(dto.progress)
        } else {
            null
        }

        // The id prefers the pack track id over the DTO id, and a null duration formats as 00:00
        // here.
        return HighlightTrackEntity(
            id = dto.trackVod?.packTrackId?.toString() ?: dto.id.orEmpty(),
            seasonId = dto.seasonId.orEmpty(),
            projectId = dto.projectId.orEmpty(),
            projectTitle = dto.projectTitle.orEmpty(),
            title = dto.title.orEmpty(),
            seasonTitle = dto.seasonTitle.orEmpty(),
            description = dto.description.orEmpty(),
            images = UiImages(dto.images?.map { it.toPosterImageUi }),
            numberInSeason = dto.numberInSeason,
            duration = dto.duration ?: 0L,
            durationStr = DateUtils.formatElapsedTime(dto.duration ?: 0),
            badge = dto.tag,
            isActive = dto.isActive ?: false,
            isPaid = dto.isPaid ?: false,
            isValidTrack = dto.trackVod?.isValid ?: false,
            stopTime = stopTime ?: 0L,
            progress = progress ?: 0f,
            trackType = dto.trackType.orEmpty(),
            coinsBadge = dto.coinsBadge,
        )
    }
}
