/*
 * Declares suspending calls that load a day's TV program items (the current day or one given as a
 * string), refresh a day's items, and fetch top-project content.
 */
package com.eltedor.domashniy.domain.interactorsImpl.tv

import com.eltedor.domashniy.domain.models.topProject.ContentTopProject
import com.eltedor.domashniy.domain.models.tvScreen.TvProgramTodayItem

interface TvInteractor {
    suspend fun getProjectFromCurrentDay(): List<TvProgramTodayItem>
    suspend fun getProjectsFromDay(day: String): List<TvProgramTodayItem>
    suspend fun refreshProject(day: String): List<TvProgramTodayItem>
    suspend fun getTopProjects(): ContentTopProject
}
