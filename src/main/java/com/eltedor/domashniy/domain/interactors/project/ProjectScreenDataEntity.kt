/*
 * Gathers everything the project screen shows about one project into one immutable value: identity
 * and text, images, pricing and availability flags, optional seasons, series grouped under ordered
 * keys, a highlight track, widgets and a header button. The companion's Empty instance gives a
 * blank value to start from before real data is available.
 */
package com.eltedor.domashniy.domain.interactors.project

import com.eltedor.domashniy.data.dto.project.ProjectItemType
import com.eltedor.domashniy.domain.models.series.ProjectSeriesItemEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.models.UiImages
import com.eltedor.domashniy.presentation.screens.project.models.HighlightTrackEntity
import com.eltedor.domashniy.presentation.screens.project.models.header.HeaderButtonData
import com.eltedor.domashniy.presentation.screens.project.models.seaons.ProjectSeasonsTabItem

data class ProjectScreenDataEntity(
    val projectId: String,
    val title: String,
    val badge: String?,
    val coinsBadge: String?,
    val images: UiImages,
    val projectItemType: ProjectItemType,
    val isPaid: Boolean,
    val year: String,
    val country: String,
    val genre: String,
    val age: String,
    val description: String?,
    val seasons: List<ProjectSeasonsTabItem>?,
    val series: LinkedHashMap<String, List<ProjectSeriesItemEntity>>?,
    val highlightTrackEntity: HighlightTrackEntity?,
    val widgetsList: List<WidgetEntity>,
    val headerButton: HeaderButtonData?,
    val isVisibleSeries: Boolean,
    val isFavorite: Boolean,
    val willBeAvailable: Boolean,
    val notifyOnAvailability: Boolean
) {
    companion object {
        /**
         * Empty uses blank strings, an empty image list, the UNKNOWN type and false for every
         * flag. Seasons and widgets are empty lists, while series, description, both badges, the
         * highlight track and the header button are null, so seasons and series need different
         * emptiness checks.
         */
        val Empty = ProjectScreenDataEntity(
            projectId = "",
            title = "",
            badge = null,
            coinsBadge = null,
            images = UiImages(emptyList()),
            projectItemType = ProjectItemType.UNKNOWN,
            isPaid = false,
            year = "",
            country = "",
            genre = "",
            age = "",
            description = null,
            seasons = emptyList(),
            series = null,
            highlightTrackEntity = null,
            widgetsList = emptyList(),
            headerButton = null,
            isVisibleSeries = false,
            isFavorite = false,
            willBeAvailable = false,
            notifyOnAvailability = false
        )
    }
}
