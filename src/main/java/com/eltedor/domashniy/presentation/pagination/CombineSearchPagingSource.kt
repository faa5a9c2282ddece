/*
 * Searches two sources for one query and merges them into a single forward-only paged list. Each
 * load queries the numbered-page project search and the token-paged stories search, skipping any
 * source the key marks as finished. It alternates their items and drops repeated ids within the
 * page. Both sources' positions travel together in one CombinedSearchKey, and paging ends only
 * when both sources are finished.
 */
package com.eltedor.domashniy.presentation.pagination

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.ctc.media.sdk.projects.models.dto.ProjectWithDetailsDto
import com.eltedor.domashniy.data.common.PosterImageUi
import com.eltedor.domashniy.data.common.ProjectItem
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.data.mappers.search.mapToUiModel
import com.eltedor.domashniy.data.repository.search.SearchProjectsRepository
import com.eltedor.domashniy.domain.models.search.SearchItem
import com.eltedor.domashniy.domain.models.search.StoriesSearchItem

class CombineSearchPagingSource(
    private val searchRepository: SearchProjectsRepository,
    private val searchString: String
) : PagingSource<CombinedSearchKey, ProjectItem>() {

    /**
     * Returning null makes a refresh start again from the initial key, so it restarts both
     * sources.
     */
    override fun getRefreshKey(state: PagingState<CombinedSearchKey, ProjectItem>): CombinedSearchKey? {
        return null
    }

    override suspend fun load(params: LoadParams<CombinedSearchKey>): LoadResult<CombinedSearchKey, ProjectItem> {
        // A blank query yields an empty final page without calling either repository.
        if (searchString.isBlank()) {
            return LoadResult.Page(emptyList(), null, null)
        }
        val currentKey = params.key ?: CombinedSearchKey.initial()

        return try {
            // Stays null when this source is skipped or finishes on this load, so a finished
            // source carries no page number forward.
            var domAppNextPage: Int? = null
            var isDomAppFinished = currentKey.domAppFinished
            val domAppItems: List<SearchItem> = if (currentKey.domAppFinished) {
                emptyList()
            } else {
                val domAppResponse = searchRepository
                    .getSearchProjects(
                        query = searchString,
                        page = currentKey.domAppNextPage ?: 1,
                        limit = 10
                    )
                val items = domAppResponse.items
                // For example, currentPage 3 of totalPage 3 marks the source finished, while
                // currentPage 2 of 3 sets the next page to 3. The items of the final page are
                // still returned.
                if (items.isNullOrEmpty() || domAppResponse.paginator.currentPage >= domAppResponse.paginator.totalPage) {
                    isDomAppFinished = true
                } else {
                    domAppNextPage = domAppResponse.paginator.currentPage + 1
                }
                items.orEmpty().map { it.mapToUiModel() }
            }

            var storiesNextPageToken: String? = null
            var isStoriesFinished = currentKey.storiesFinished
            val storiesItems = if (currentKey.storiesFinished) {
                emptyList()
            } else {
                val storiesResponse = searchRepository
                    .getStoriesSearchProjects(
                        query = searchString,
                        nextPageToken = currentKey.storiesNextPageToken,
                        pageSize = 10
                    )
                storiesNextPageToken = storiesResponse.meta?.nextPageToken
                // Stories finish when a response has no data or no next token. The data from that
                // last response is still mapped and shown.
                if (storiesResponse.data.isNullOrEmpty() || storiesResponse.meta?.nextPageToken == null) {
                    isStoriesFinished = true
                }
                mapToSearchItem(storiesResponse.data)
            }

            // Results of both sources are interleaved one by one
            val resultList = mutableListOf<ProjectItem>()
            // The loop runs to the longer list's length, so once the shorter list runs out, the
            // rest of the longer one follows alone. For example, 3 project items and 1 story give
            // p0, s0, p1, p2.
            val max = maxOf(domAppItems.size, storiesItems.size)
            for (i in 0 until max) {
                domAppItems.getOrNull(i)?.let { resultList.add(it) }
                storiesItems.getOrNull(i)?.let { resultList.add(it) }
            }

            // distinctBy keeps the first item with each id and only compares items within this
            // page, so an id repeated on a later page stays.
            val distinctResults = resultList.distinctBy { it.id }
            // prevKey is always null, so only forward loads happen. The next key records each
            // source's finished flag so the next load skips finished sources.
            LoadResult.Page(
                distinctResults,
                null,
                nextKey = if (isDomAppFinished && isStoriesFinished) null else CombinedSearchKey(
                    domAppNextPage = domAppNextPage,
                    storiesNextPageToken = storiesNextPageToken,
                    domAppFinished = isDomAppFinished,
                    storiesFinished = isStoriesFinished,
                )
            )
        } catch (exception: Throwable) {
            // A failure in either request fails the whole page, including items already fetched
            // from the other source.
            LoadResult.Error(exception)
        }
    }

    /**
     * Each stories DTO becomes a StoriesSearchItem. Its numeric id becomes a string, a missing
     * title becomes empty, and every image resize becomes a vertical poster. Null or empty input
     * gives an empty list.
     */
    private fun mapToSearchItem(data: List<ProjectWithDetailsDto>?): List<ProjectItem> {
        if (data.isNullOrEmpty()) {
            return emptyList()
        }
        return data.map {
            StoriesSearchItem(
                it.id.toString(),
                it.attributes.title.orEmpty(),
                it.attributes.image?.resizes?.map { resizes ->
                    PosterImageUi(
                        ImageType.VERTICAL_POSTER,
                        resizes.url.orEmpty()
                    )
                }.orEmpty(),
                null,
                false,
                null
            )
        }
    }
}
