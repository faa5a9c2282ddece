/*
 * Reads TV program data from the repositories and converts each item with toUiModel, passing in
 * the current server from UrlDataStorage. A null list from the repository becomes an empty list,
 * so callers never get null.
 */
package com.eltedor.domashniy.domain.interactorsImpl.tv

import com.eltedor.domashniy.data.mappers.toUiModel
import com.eltedor.domashniy.data.repository.topProjects.TopProjectsRepository
import com.eltedor.domashniy.data.repository.tv.TvRepository
import com.eltedor.domashniy.domain.models.topProject.ContentTopProject
import com.eltedor.domashniy.domain.models.tvScreen.TvProgramTodayItem
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.utils.DateTimeUtils

class TvInteractorImpl(
    private val tvRepository: TvRepository,
    private val tvTopProjectsRepository: TopProjectsRepository,
    private val urlDataStorage: UrlDataStorage
) : TvInteractor {
    override suspend fun getProjectFromCurrentDay(): List<TvProgramTodayItem> {
        // The current day number becomes a string, so the same repository call serves this method
        // and getProjectsFromDay.
        return tvRepository.getProjectFromDay(DateTimeUtils.getCurrentDayNumber().toString())
            ?.map { it.toUiModel(urlDataStorage.getCurrentServer()) } ?: emptyList()
    }

    override suspend fun getProjectsFromDay(day: String): List<TvProgramTodayItem> {
        val response = tvRepository.getProjectFromDay(day)
        // getCurrentServer is called again for each item inside the map.
        return response?.map { it.toUiModel(urlDataStorage.getCurrentServer()) } ?: emptyList()
    }


    override suspend fun refreshProject(day: String): List<TvProgramTodayItem> {
        val response = tvRepository.refreshProject(day)
        return response?.map { it.toUiModel(urlDataStorage.getCurrentServer()) } ?: emptyList()
    }

    override suspend fun getTopProjects(): ContentTopProject {
        // The repository is called through invoke(), and its result is converted without a server
        // argument or a null fallback.
        return tvTopProjectsRepository.invoke().toUiModel()
    }
}
