/*
 * Keeps each day's TV program list in an in-memory map keyed by the day string and loads it from
 * TvDataSource on a miss. Only non-empty results are stored, so an empty or null answer is fetched
 * again on the next call.
 */
package com.eltedor.domashniy.data.repository.tv

import com.eltedor.domashniy.data.dataSource.TvDataSource
import com.eltedor.domashniy.data.dto.tv.TvProgramTodayItemDto

class TvRepositoryImpl(
    private val dataSource: TvDataSource
) : TvRepository {

    private val projects = mutableMapOf<String, List<TvProgramTodayItemDto>>()

    override suspend fun getProjectFromDay(day: String): List<TvProgramTodayItemDto> {
        return projects[day]?.takeIf { it.isNotEmpty() } ?: dataSource.getTvProgramToday(day).also { list ->
            if (!list.isNullOrEmpty()) {
                projects[day] = list
            }
        } ?: emptyList()
    }

    /**
     * Always asks the data source. An empty or null result leaves any earlier cached list in place
     * but still returns an empty list.
     */
    override suspend fun refreshProject(day: String): List<TvProgramTodayItemDto> {
        return dataSource.getTvProgramToday(day).also {
            if (!it.isNullOrEmpty()) {
                projects[day] = it
            }
        } ?: emptyList()
    }
}
