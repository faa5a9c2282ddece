/*
 * Holds one episode from the schedule: its projectId, images, numbering info, player config
 * string, VOD track, and a Long time that the schedule mappers compare with the current time.
 */
package com.eltedor.domashniy.domain.models.tvScreen

import com.eltedor.domashniy.data.common.PosterImageUi
import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto

data class TvEpisode(
    val projectId: String,
    val images: List<PosterImageUi>,
    val info: TvInfo,
    val name: String,
    val playerConfig: String,
    val trackVod: TrackVodDto,
    val time: Long,
)
