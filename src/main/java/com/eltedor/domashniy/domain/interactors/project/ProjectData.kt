/*
 * Describes a project detail page: its metadata texts, images, seasons, highlighted track and
 * related projects widget.
 */
package com.eltedor.domashniy.domain.interactors.project

import com.eltedor.domashniy.data.dto.image.Image
import com.eltedor.domashniy.data.dto.project.ProjectItemType

interface ProjectData {
    val type: ProjectItemType
    val title: String
    val description: String
    val badge: String
    val genres: String
    val year: String
    val country: String
    val age: String
    val images: List<Image>

    /**
     * This is a String, while each entry in seasons carries its own seasonId.
     */
    val selectedSeason: String
    val seasons: List<ProjectSeason>
    val highlightTrack: HighlightTrack

    /**
     * Holds the related projects block that is shown with this project.
     */
    val seeAlsoWidget: ProjectSeeAlso
}
