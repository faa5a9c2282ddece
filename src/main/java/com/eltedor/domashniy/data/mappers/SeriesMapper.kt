package com.eltedor.domashniy.data.mappers

import android.text.format.DateUtils
import com.eltedor.domashniy.data.dto.image.toPosterImageUi
import com.eltedor.domashniy.data.dto.newVideos.SeriesItemDto
import com.eltedor.domashniy.domain.models.series.SeriesItemEntity
import com.eltedor.domashniy.models.UiImages

/**
 * Duration in seconds is formatted with formatElapsedTime, so 3725 gives "1:02:05". Without
 * trackVod, isValidTrack is false and id is 0.
 */
fun SeriesItemDto.mapToEntity(): SeriesItemEntity = SeriesItemEntity(
    id = trackVod?.packTrackId ?: 0L,
    projectId = projectId.orEmpty(),
    seasonId = seasonId.orEmpty(),
    title = title.orEmpty(),
    projectTitle = projectTitle.orEmpty(),
    description = description.orEmpty(),
    progress = 0f,
    stopTime = 0,
    duration = duration?.toLong()?.let { DateUtils.formatElapsedTime(it) } ?: "",
    images = UiImages(images?.map { it.toPosterImageUi } ?: emptyList()),
    isPaid = isPaid ?: false,
    numberInSeason = numberInSeason ?: 0,
    onlyWithAds = onlyWithAds ?: false,
    trackType = trackType ?: "",
    coinsBadge = coinsBadge,
    isValidTrack = trackVod?.isValid ?: false
)
