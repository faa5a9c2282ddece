/*
 * Converts nullable schedule DTOs into domain entities with no nullable fields. A missing value
 * becomes an empty string, zero, false, an empty list or TrackEntity.Empty.
 */
package com.eltedor.domashniy.tv_program.data.mappes

import com.eltedor.domashniy.tv_program.data.models.response.ThumbnailDto
import com.eltedor.domashniy.tv_program.data.models.response.TrackDto
import com.eltedor.domashniy.tv_program.data.models.response.TvProgramProjectDto
import com.eltedor.domashniy.tv_program.domain.models.ThumbnailEntity
import com.eltedor.domashniy.tv_program.domain.models.TrackEntity
import com.eltedor.domashniy.tv_program.domain.models.TvProgramProjectEntity

/**
 * trackId and isValidTrack both read track.trackVod. If any link in that chain is null, trackId
 * becomes "" and isValidTrack becomes false.
 */
fun TvProgramProjectDto.toUiModel() = TvProgramProjectEntity(
    projectId = projectId.orEmpty(),
    trackId = track?.trackVod?.packTrackId?.toString().orEmpty(),
    morpheusTrackId = morpheusTrackId ?: 0,
    ageLimit = ageLimit.orEmpty(),
    premiere = premiere ?: false,
    subtitle = subtitle.orEmpty(),
    thumbnails = thumbnails?.map { it.toUiModel() } ?: emptyList(),
    time = time ?: 0L,
    title = title.orEmpty(),
    track = track?.toUiModel() ?: TrackEntity.Empty,
    isValidTrack = track?.trackVod?.isValid ?: false
)

fun ThumbnailDto.toUiModel() = ThumbnailEntity(
    type = type.orEmpty(),
    url = url.orEmpty()
)

/**
 * trackVod is passed through unmapped, so TrackEntity keeps the DTO object itself.
 */
fun TrackDto.toUiModel() = TrackEntity(
    isPaid = isPaid ?: false,
    stopTime = stopTime ?: 0L,
    trackVod = trackVod,
    videoType = videoType.orEmpty()
)
