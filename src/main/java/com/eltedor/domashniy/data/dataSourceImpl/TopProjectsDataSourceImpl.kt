/*
 * Implements TopProjectsDataSource by fetching top projects from TopProjectsApi in one
 * argument-free call and returning the DTO unchanged.
 */
package com.eltedor.domashniy.data.dataSourceImpl

import com.eltedor.domashniy.data.api.topProjects.TopProjectsApi
import com.eltedor.domashniy.data.dataSource.TopProjectsDataSource
import com.eltedor.domashniy.data.dto.widgets.ContentTopProjectDto

class TopProjectsDataSourceImpl(
    private val topProjectsApi: TopProjectsApi
) : TopProjectsDataSource {

    override suspend fun getTopProjects(): ContentTopProjectDto =
        topProjectsApi.getTopProjects()
}
