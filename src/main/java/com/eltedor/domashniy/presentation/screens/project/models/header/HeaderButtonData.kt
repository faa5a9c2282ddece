/*
 * Models the state of a project header button as a small hierarchy: Empty keeps every default,
 * FirstWatching carries the ids and track type needed to start, and ContinueWatching adds a stop
 * time and progress. Each subclass overrides the open properties and also passes them to the base
 * constructor, so getSubTitle reads the same values whichever variant it is called on.
 */
package com.eltedor.domashniy.presentation.screens.project.models.header

open class HeaderButtonData(
    open val title: String = "",
    open val seriesNumber: String = "",
    open val seasonNumber: String = "",
    open val isSerial: Boolean = false
) {
    data object Empty : HeaderButtonData()

    data class FirstWatching(
        override val title: String,
        override val seriesNumber: String,
        override val seasonNumber: String,
        val projectId: String,
        val trackHubId: String,
        val trackType: String,
        override val isSerial: Boolean
    ) : HeaderButtonData(
        title,
        seriesNumber,
        seasonNumber,
        isSerial
    )

    data class ContinueWatching(
        override val title: String,
        override val seriesNumber: String,
        override val seasonNumber: String,
        val projectId: String,
        val trackHubId: String,
        val trackType: String,
        val stopTime: Long,
        val progress: Float,
        override val isSerial: Boolean
    ) : HeaderButtonData(
        title,
        seriesNumber,
        seasonNumber,
        isSerial
    )

    /**
     * Joins series then season with one space only when isSerial is true, so "3" and "2" give "3
     * 2"; otherwise, as for Empty, it returns "".
     */
    fun getSubTitle(): String =
        if (isSerial) seriesNumber+" "+seasonNumber
        else ""
}
