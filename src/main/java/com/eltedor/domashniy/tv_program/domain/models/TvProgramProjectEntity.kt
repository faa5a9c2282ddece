/*
 * Holds one scheduled project and marks which entry of a day's list is live.
 */
package com.eltedor.domashniy.tv_program.domain.models

import com.eltedor.domashniy.utils.DateTimeUtils

data class TvProgramProjectEntity(
    val projectId: String,
    val trackId: String,
    val morpheusTrackId: Int,
    val ageLimit: String,
    val premiere: Boolean,
    val subtitle: String,
    val thumbnails: List<ThumbnailEntity>,
    val time: Long,
    val title: String,
    val track: TrackEntity,
    val isLive: Boolean = false,
    val isValidTrack: Boolean
)

fun mapListTvProgram(
    selectedDay: Int,
    currentDay: Int,
    previousDay: Int,
    projects: List<TvProgramProjectEntity>
): List<TvProgramProjectEntity> {
    val currentTimeLong = DateTimeUtils.getCurrentTimeLong()
    val list = mutableListOf<TvProgramProjectEntity>()
    // Index of the last project that has already started
    val mapIndexed = projects.indexOfLast { it.time <= currentTimeLong }
    /**
     * && binds before ||, so with currentDay 5, previousDay 4 and selectedDay 6 this branch runs
     * and every entry except the live one gets isLive false; otherwise the projects are added as
     * they are.
     */
    if (selectedDay == currentDay ||
        currentDay > previousDay &&
        selectedDay >= previousDay
    )
        list.addAll(
            projects.mapIndexed { index, value -> value.copy(isLive = index == mapIndexed) }
        )
    else list.addAll(projects)
    return list
}
