/*
 * Gives paged domain projects and single projects by id, both mapped from the project data
 * source's responses.
 */
package com.ctc.media.sdk.projects.repositories

import androidx.paging.PagingSource
import com.ctc.media.sdk.projects.datasources.ProjectDataSource
import com.ctc.media.sdk.projects.mappers.toDomain
import com.ctc.media.sdk.projects.models.domain.Project
import com.ctc.media.sdk.utils.TokenPagingSource

interface ProjectsRepository {
    /**
     * A new source on every call, as Paging needs after each invalidation.
     */
    fun projectsPagingSource(): PagingSource<String, Project>

    suspend fun getProject(projectId: Int): Project
}

class ProjectRepositoryImpl(
    private val dataSource: ProjectDataSource,
) : ProjectsRepository {

    /**
     * The data source's page loader and the per-item mapper are handed to TokenPagingSource, which
     * is built fresh on every call.
     */
    override fun projectsPagingSource(): PagingSource<String, Project> =
        TokenPagingSource(loadPage = { dataSource.getProjects(it) }, map = { it.toDomain() })

    /**
     * Only the response envelope's data field is mapped, and the rest of the response is dropped.
     */
    override suspend fun getProject(projectId: Int): Project = dataSource.getProject(projectId).data.toDomain()
}
