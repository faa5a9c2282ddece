/*
 * Describes the featured track of a project, with its VOD track data and player configuration.
 */
package com.eltedor.domashniy.domain.interactors.project

import com.eltedor.domashniy.data.dto.image.Image
import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto

interface HighlightTrack {
    val id: String
    val title: String
    val subTitle: String
    val images: List<Image>
    /**
     * The duration and episode number are nullable, so readers must handle missing values.
     */
    val duration: Int?
    val numberInSeason: Int?
    val trackVod: TrackVodDto
    val playerConfig: String
}
