/*
 * Fulfils the top-projects contract by handing the call straight to the data source, with no
 * caching, mapping or error handling, so any failure reaches the caller unchanged.
 */
package com.eltedor.domashniy.data.repository.topProjects

import com.eltedor.domashniy.data.dataSource.TopProjectsDataSource
import com.eltedor.domashniy.data.dto.widgets.ContentTopProjectDto

internal class TopProjectsRepositoryImpl(
    private val topProjectsDataSource: TopProjectsDataSource
) : TopProjectsRepository {
    override suspend fun invoke(): ContentTopProjectDto {
        return topProjectsDataSource.getTopProjects()
    }
}
