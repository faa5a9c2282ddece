/*
 * Declares two suspending calls, each taking a day string and returning a list of TV program
 * projects.
 */
package com.eltedor.domashniy.tv_program.domain.repository

import com.eltedor.domashniy.tv_program.domain.models.TvProgramProjectEntity

interface TvRepository {
    suspend fun refreshProject(day: String): List<TvProgramProjectEntity>

    suspend fun getProjectFromDay(day: String): List<TvProgramProjectEntity>
}
