/*
 * Keeps an in-memory per-day cache of mapped program lists in front of the data source.
 * getProjectFromDay answers from the cache and fetches only on a miss, while refreshProject always
 * fetches and replaces the cached day on success.
 */
package com.eltedor.domashniy.tv_program.data.repository

import com.eltedor.domashniy.tv_program.data.datasource.TvDataSource
import com.eltedor.domashniy.tv_program.data.mappes.toUiModel
import com.eltedor.domashniy.tv_program.domain.models.TvProgramProjectEntity
import com.eltedor.domashniy.tv_program.domain.repository.TvRepository

class TvRepositoryImpl(
    private val dataSource: TvDataSource,
) : TvRepository {

    /**
     * Keyed by the day string, and only non-empty lists are stored.
     */
    private val projects = LinkedHashMap<String, List<TvProgramProjectEntity>>()

    override suspend fun getProjectFromDay(day: String): List<TvProgramProjectEntity> {
        val cached = projects[day]
        if (!cached.isNullOrEmpty()) {
            return cached
        }
        val project = dataSource.getTvProgramTodayV2(day)?.map { it.toUiModel() }
        if (!project.isNullOrEmpty()) {
            projects[day] = project
        }
        // A null or empty fetch is not cached, so the next call for that day fetches again.
        return project ?: listOf()
    }

    override suspend fun refreshProject(day: String): List<TvProgramProjectEntity> {
        val project = dataSource.getTvProgramTodayV2(day)?.map { it.toUiModel() }
        // On a null or empty fetch the old cached list for the day stays, though the caller gets
        // an empty list.
        return if (!project.isNullOrEmpty()) {
            projects[day] = project
            project
        } else listOf()
    }

}
