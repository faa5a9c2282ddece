/*
 * Describes one episode in a season list, with its VOD track and player config.
 */
package com.eltedor.domashniy.domain.interactors.project

import com.eltedor.domashniy.data.dto.image.Image
import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto

interface SeriesItem {
    val id: String
    /**
     * The display fields here are nullable, unlike in HighlightTrack, so callers must handle null
     * values.
     */
    val title: String?
    val subTitle: String?
    val images: List<Image>?
    val duration: Int?
    val numberInSeason: Int?
    val trackVod: TrackVodDto
    val playerConfig: String
}
