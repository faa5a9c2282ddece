package com.eltedor.domashniy.domain.models.tvScreen

import com.eltedor.domashniy.data.common.ImageUi
import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto

/**
 * Holds the data-layer TrackVodDto directly, so this model depends on the player DTO type.
 */
data class TvEpisode(
    val projectId: String,
    val images: List<ImageUi>,
    val info: TvInfo,
    val name: String,
    val playerConfig: String,
    val trackVod: TrackVodDto,
    val time: Long,
)
