/*
 * Suspends to fetch the top projects content as a single response.
 */
package com.eltedor.domashniy.data.dataSource

import com.eltedor.domashniy.data.dto.widgets.ContentTopProjectDto

interface TopProjectsDataSource {
    suspend fun getTopProjects(): ContentTopProjectDto
}
