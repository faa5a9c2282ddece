/*
 * Pages through new videos for the Paging library, ten per request, keyed by page number from 1.
 * Each load fetches one page from the repository, maps its items to entities and sets neighbour
 * keys from the paginator; exceptions become error results.
 */
package com.eltedor.domashniy.presentation.pagination

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.eltedor.domashniy.data.mappers.mapToEntity
import com.eltedor.domashniy.data.repository.project.ProjectRepository
import com.eltedor.domashniy.domain.models.series.SeriesItemEntity

class SeriesPagingSource(
    private val projectRepository: ProjectRepository,
) : PagingSource<Int, SeriesItemEntity>() {

    /**
     * On refresh, the page holding the anchor is reloaded: prevKey 2 gives key 3, or with no
     * prevKey, nextKey 2 gives key 1.
     */
    override fun getRefreshKey(state: PagingState<Int, SeriesItemEntity>): Int? {
        val anchorPosition = state.anchorPosition ?: return null
        val page = state.closestPageToPosition(anchorPosition)
        return page?.prevKey?.plus(1) ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SeriesItemEntity> {
        val nextPage = params.key ?: 1
        return try {
            val newVideos = projectRepository.getNewVideos(page = nextPage, limit = 10)
            val prevKey = if (nextPage == 1) null else newVideos.paginator.currentPage - 1
            // Paging ends when the requested page equals totalPage; for page 2 of 5 the keys are 1
            // and 3.
            val nextKey = if (nextPage == newVideos.paginator.totalPage) null else newVideos.paginator.currentPage + 1
            if (newVideos.items.isNullOrEmpty().not()) {
                val nextList = newVideos.items?.map { it.mapToEntity() }?.toList() ?: emptyList()
                LoadResult.Page(
                    data = nextList,
                    prevKey = prevKey,
                    nextKey = nextKey
                )
            } else {
                // An empty page also drops nextKey, so loading stops here.
                LoadResult.Page(
                    data = emptyList(),
                    prevKey = prevKey,
                    nextKey = null
                )
            }
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }
}
