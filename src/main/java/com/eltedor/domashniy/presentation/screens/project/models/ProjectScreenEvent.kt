/*
 * Defines the closed set of events a project screen can raise: payload-free data objects for
 * simple actions, and data classes that carry the series item, season tab or header button the
 * event concerns.
 */
package com.eltedor.domashniy.presentation.screens.project.models

import com.eltedor.domashniy.domain.models.series.ProjectSeriesItemEntity
import com.eltedor.domashniy.presentation.screens.project.models.header.HeaderButtonData
import com.eltedor.domashniy.presentation.screens.project.models.seaons.ProjectSeasonsTabItem

/**
 * Being sealed, all subtypes must live in this module and package, so a when over an event can be
 * exhaustive without an else branch.
 */
sealed interface ProjectScreenEvent {
    data object CheckLogicAfterAuth : ProjectScreenEvent
    data object DescriptionClick : ProjectScreenEvent
    data object DismissAllSeriesBottomSheet : ProjectScreenEvent
    data object DismissDescriptionDialog : ProjectScreenEvent
    data object DismissAuthDialog : ProjectScreenEvent
    data object OnAuthDialogClick : ProjectScreenEvent
    data object OnCancelAuthClick : ProjectScreenEvent
    data object FavoriteClick : ProjectScreenEvent
    data object RetryLoading : ProjectScreenEvent
    data object ShowAllSeriesClick : ProjectScreenEvent
    data object NotificationInitAfterAuth : ProjectScreenEvent
    data object NotificationButtonClick : ProjectScreenEvent
    data object OnBackClick : ProjectScreenEvent

    /**
     * Both series events carry the same item type, so only the event's class tells a handler which
     * one was raised.
     */
    data class SeriesClick(val item: ProjectSeriesItemEntity) : ProjectScreenEvent
    data class SeriesClickFromAllSeries(val item: ProjectSeriesItemEntity) : ProjectScreenEvent

    data class PlayMovieClick(val highlightTrackEntity: HighlightTrackEntity) : ProjectScreenEvent
    /**
     * Same payload type as SeriesSheetTabChangedClick, so the event class decides which tab state
     * a handler updates.
     */
    data class SeasonTabChangedClick(val projectSeasonsTabItem: ProjectSeasonsTabItem) :
        ProjectScreenEvent
    data class SeriesSheetTabChangedClick(val projectSeasonsTabItem: ProjectSeasonsTabItem) :
        ProjectScreenEvent

    data class HeaderButtonClick(val data: HeaderButtonData) : ProjectScreenEvent
}
