/*
 * Converts a decoded viewing-history DTO into the domain model, copying id and type and rebuilding
 * the attributes field by field.
 */
package com.ctc.media.sdk.viewinghistory.models

import com.ctc.media.sdk.projects.mappers.toDomain
import com.ctc.media.sdk.viewinghistory.models.domain.ViewingHistory
import com.ctc.media.sdk.viewinghistory.models.domain.ViewingHistoryAttributes

object ViewingHistoryMapper {
    fun map(dto: ViewingHistoryDto): ViewingHistory = ViewingHistory(
        id = dto.id,
        type = dto.type,
        attributes = with(dto.attributes) {
            ViewingHistoryAttributes(
                projectId = projectId,
                projectTitle = projectTitle,
                trackId = trackId,
                trackType = trackType,
                seasonNumber = seasonNumber,
                trackNumber = trackNumber,
                image = image?.toDomain(),
                contentType = contentType,
                updatedAt = updatedAt,
            )
        },
    )
}
