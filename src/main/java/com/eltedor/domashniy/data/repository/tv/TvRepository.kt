/*
 * Gets a day's TV program list, either normally or by forcing a reload.
 */
package com.eltedor.domashniy.data.repository.tv

import com.eltedor.domashniy.data.dto.tv.TvProgramTodayItemDto

interface TvRepository {

    suspend fun getProjectFromDay(day: String): List<TvProgramTodayItemDto>

    suspend fun refreshProject(day: String): List<TvProgramTodayItemDto>
}
