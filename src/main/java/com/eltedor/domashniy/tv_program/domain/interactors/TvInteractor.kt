/*
 * Declares suspending calls that return a day's TV program projects, either for today, for a given
 * day, or after a refresh.
 */
package com.eltedor.domashniy.tv_program.domain.interactors

import com.eltedor.domashniy.tv_program.domain.models.TvProgramProjectEntity

interface TvInteractor {
    suspend fun getProjectFromCurrentDay(): List<TvProgramProjectEntity>
    suspend fun getProjectsFromDay(day: String) : List<TvProgramProjectEntity>
    suspend fun refreshProject(day: String) : List<TvProgramProjectEntity>

}
