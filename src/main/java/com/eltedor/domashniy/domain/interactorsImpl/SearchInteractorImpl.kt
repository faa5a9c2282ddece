/*
 * Provides search data for the presentation layer: a paged stream of projects, a recommendation
 * widget for the mobile search screen, and quick actions. Paged search is delegated to
 * CombineSearchPagingSource, which the Pager rebuilds on each invalidation. Recommendations take
 * two sequential calls: first the search screen's grid, then the widget content at the grid's
 * request URL. Missing values are replaced with defaults, and both suspend methods return
 * CoroutineResult via coroutineResult.
 */
package com.eltedor.domashniy.domain.interactorsImpl

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.data.common.PosterImageUi
import com.eltedor.domashniy.data.common.ProjectItem
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.data.dto.widgets.WidgetProjectCompilationDto
import com.eltedor.domashniy.data.mappers.search.SearchQuickActionMapper
import com.eltedor.domashniy.data.repository.base.BaseRequestsRepository
import com.eltedor.domashniy.data.repository.search.SearchProjectsRepository
import com.eltedor.domashniy.domain.interactors.search.SearchInteractor
import com.eltedor.domashniy.domain.models.recommendations.RecommendationProject
import com.eltedor.domashniy.domain.models.recommendations.RecommendationWidgetData
import com.eltedor.domashniy.domain.models.search.SearchQuickActionItem
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.kotlinutils.coroutineResult
import com.eltedor.domashniy.kotlinutils.map
import com.eltedor.domashniy.presentation.pagination.CombineSearchPagingSource
import com.eltedor.domashniy.presentation.pagination.CombinedSearchKey

import kotlinx.coroutines.flow.Flow

class SearchInteractorImpl(
    private val searchProjectsRepository: SearchProjectsRepository,
    private val baseRequestsRepository: BaseRequestsRepository,
    private val searchQuickActionMapper: SearchQuickActionMapper,
) : SearchInteractor {

    /**
     * A new source is built on every call because Paging does not allow a PagingSource instance to
     * be reused after invalidation.
     */
    private fun initPagingSource(searchText: String): CombineSearchPagingSource =
        CombineSearchPagingSource(searchProjectsRepository, searchText)

    override fun getSearchProjects(query: String?): Flow<PagingData<ProjectItem>> {
        // With pageSize 1, PagingConfig's default initialLoadSize of three times pageSize makes
        // the first load request 3 items, starting from CombinedSearchKey.initial().
        return Pager(
            config = PagingConfig(pageSize = LOAD_PAGE_SIZE),
            initialKey = CombinedSearchKey.initial()
        ) {
            // A null query is searched as an empty string.
            initPagingSource(searchText = query.orEmpty())
        }.flow
    }

    override suspend fun getRecommendationProjects(): CoroutineResult<RecommendationWidgetData> =
        coroutineResult {
            // Only the first grid entry is used; with no entries, the URL below falls back to an
            // empty string.
            val grid = baseRequestsRepository.getUrlScreenGrid(ScreenType.MOBILE_SEARCH).firstOrNull()

            val requestsUrl = grid?.requests?.url ?: ""
            val data = baseRequestsRepository.getWidgetContentFromUrl(requestsUrl)

            val title = data?.title ?: ""
            // A missing content type defaults to a projects compilation.
            val type = data?.contentType ?: ContentType.PROJECTS_COMPILATION
            val background = data?.background
            val items = data?.items?.map { item ->
                val castedItem = (item as WidgetProjectCompilationDto)
                // Null fields become empty strings, false or ImageType.UNDEFINED, while badge and
                // coinsBadge stay nullable.
                RecommendationProject(
                    url = castedItem.url ?: "",
                    projectId = castedItem.projectId ?: "",
                    id = castedItem.id ?: "",
                    title = castedItem.title ?: "",
                    images = castedItem.images?.map { imageItem -> PosterImageUi(type = imageItem.type ?: ImageType.UNDEFINED, imageUrl = imageItem.imageUrl ?: "")} ?: listOf(),
                    badge = castedItem.tag,
                    isPaid = castedItem.isPaid ?: false,
                    coinsBadge = castedItem.coinsBadge
                )
            } ?: listOf()

            RecommendationWidgetData(title, type, background, items)
        }

    override suspend fun getSearchQuickActions(): CoroutineResult<List<SearchQuickActionItem>> =
        coroutineResult { searchProjectsRepository.getSearchQuickActions() }.map {
            // The outer map transforms the result's content, where this is the DTO list, and each
            // DTO is converted by the mapper.
            this.map { searchQuickActionDto -> searchQuickActionMapper.map(searchQuickActionDto) }
        }

    companion object {
        private const val INITIAL_KEY = 1
        /**
         * One item per page, so each later page load fetches a single item.
         */
        private const val LOAD_PAGE_SIZE = 1
    }
}
