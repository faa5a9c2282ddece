/*
 * Passes each call to TvRepository and turns a null repository result into an empty list, so
 * callers never receive null.
 */
package com.eltedor.domashniy.tv_program.domain.interactors

import com.eltedor.domashniy.tv_program.domain.models.TvProgramProjectEntity
import com.eltedor.domashniy.tv_program.domain.repository.TvRepository
import com.eltedor.domashniy.utils.DateTimeUtils

class TvInteractorImpl(
    private val tvRepository: TvRepository
) : TvInteractor {
    /**
     * Turns the current day number into text, so the result is whatever getProjectsFromDay returns
     * for that day.
     */
    override suspend fun getProjectFromCurrentDay() = getProjectsFromDay(
        DateTimeUtils.getCurrentDayNumber().toString()
    )

    override suspend fun getProjectsFromDay(day: String): List<TvProgramProjectEntity> {
        return tvRepository.getProjectFromDay(day) ?: emptyList()
    }

    override suspend fun refreshProject(day: String): List<TvProgramProjectEntity> {
        return tvRepository.refreshProject(day) ?: emptyList()
    }
}
