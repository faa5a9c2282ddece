/*
 * Loads one digest's detail in pages of 10 from DigestRepository on the IO dispatcher and turns
 * each response into DigestDetailItem rows. On the first page, a title row and a non-blank
 * description row go before the mapped projects. Page keys come from the response paginator, and
 * any thrown error is returned as LoadResult.Error.
 */
package com.eltedor.domashniy.presentation.pagination.collection

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.eltedor.domashniy.data.mappers.mapToEntity
import com.eltedor.domashniy.data.repository.collection.DigestRepository
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.models.entity.DigestDetailItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DigestDetailProjectsPagingSource(
    private val id: String,
    private val repository: DigestRepository
) : PagingSource<Int, DigestDetailItem>() {

    companion object {
        private const val LIMIT = 10
    }

    /**
     * Finds the page nearest the anchor and works out that page's own key from its neighbours: a
     * prevKey of 2 gives 3, and a first page with no prevKey but a nextKey of 2 gives 1. With no
     * anchor it returns null, so the refresh starts at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, DigestDetailItem>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, DigestDetailItem> {
        return try {
            val page = params.key ?: 1 // Начальная страница, если нет ключа

            // Запрашиваем данные из репозитория
            val response = withContext(Dispatchers.IO) {
                repository.getDetailDigest(
                    id = id,
                    page = page,
                    limit = LIMIT
                )
            }

            val prevKey = if (page == 1) null else response.paginator.currentPage - 1 // Если текущая страница 1, то prevKey будет null
            // This checks the requested page against totalPage, so page 2 of 5 gives prevKey 1 and
            // nextKey 3, while page 5 of 5 gives nextKey null.
            val nextKey = if (page == response.paginator.totalPage) null else response.paginator.currentPage + 1 // Если текущая страница последняя, nextKey будет null

            val data = mutableListOf<DigestDetailItem>()

            // The header rows are added only for page 1, so they appear once at the top of the
            // list and are not repeated on later pages.
            if (page == 1) {
                // Добавляем заголовок
                response.title?.let {
                    data.add(
                        DigestDetailItem.CollectionTitleItem(it)
                    )
                }
                // Добавляем описание, если оно есть и не пустое
                response.description?.takeIf { it.isNotBlank() }?.let {
                    data.add(
                        DigestDetailItem.CollectionDescriptionItem(it)
                    )
                }
            }

            // Добавляем проекты, если они есть
            response.items?.takeIf { it.isNotEmpty() }?.let { items ->
                data.addAll(items.map { it.mapToEntity() })
                // When projects are present, the page holds any header rows followed by the mapped
                // projects, with both keys from the paginator.
                LoadResult.Page(
                    data = data,
                    prevKey = prevKey,
                    nextKey = nextKey
                )
            } ?: run {
                // Если нет проектов, передаём список с сохранением заголовка и описания
                LoadResult.Page(
                    data = data,
                    prevKey = prevKey,
                    nextKey = null
                )
            }
        } catch (e: Throwable) {
            // Any failure in the request or in mapping is returned as an error result, so the
            // paging library can show it or retry.
            LoadResult.Error(e)
        }
    }
}
