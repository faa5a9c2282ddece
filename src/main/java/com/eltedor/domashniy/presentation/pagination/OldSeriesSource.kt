package com.eltedor.domashniy.presentation.pagination

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.eltedor.domashniy.domain.interactors.project.ProjectInteractor
import com.eltedor.domashniy.domain.models.series.ProjectSeriesItemEntity

class OldSeriesSource(
    private val projectInteractor: ProjectInteractor,
    private val seasonId: String,
) : PagingSource<Int, ProjectSeriesItemEntity>() {

    /**
     * Null sends refresh back to the initial key, which load treats as page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, ProjectSeriesItemEntity>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ProjectSeriesItemEntity> {
        val nextPage = params.key ?: 1
        return try {
            val oldNewVideos = projectInteractor.loadSeriesWithPagination(seasonId, page = nextPage)
            // Keys are page numbers. Page 1 has no previous key, and a page reaching totalPage
            // has no next key. For example, page 3 of 3 gives prevKey 2 and nextKey null.
            LoadResult.Page(
                data = oldNewVideos.items,
                prevKey = if (nextPage == 1) null else nextPage - 1,
                nextKey = if (nextPage >= oldNewVideos.paginationItem.totalPage) null else nextPage + 1
            )
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }
}
