/*
 * Loads catalog pages for one tab through CatalogInteractor and maps each item to UiCatalogItem
 * for the Paging library. load asks for the page in its key, or page 1 when there is no key, on
 * the IO dispatcher. It builds the neighbouring keys from that page number and the response's
 * totalPage. getRefreshKey rebuilds a key from the page nearest the scroll anchor.
 */
package com.eltedor.domashniy.presentation.pagination

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.eltedor.domashniy.domain.interactors.catalog.CatalogInteractor
import com.eltedor.domashniy.kotlinutils.getOrNull
import com.eltedor.domashniy.models.UiImages
import com.eltedor.domashniy.presentation.screens.catalog.dependent.UiCatalogItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Источник пагинации каталога
 */
class CatalogPagingSource(
    private val catalogInteractor: CatalogInteractor,
    private val catalogTabType: CatalogTabType,
) : PagingSource<CatalogInteractor.Params, UiCatalogItem>() {

    /**
     * The refresh page is the one after the anchor page's prevKey or the one before its nextKey.
     * For example, a prevKey of page 3 gives page 4, and a lone nextKey of page 2 gives page 1.
     * With neither key it falls back to page 1.
     */
    override fun getRefreshKey(state: PagingState<CatalogInteractor.Params, UiCatalogItem>): CatalogInteractor.Params? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { anchorPage ->
                CatalogInteractor.Params(
                    anchorPage.prevKey?.page?.plus(1)
                        ?: anchorPage.nextKey?.page?.minus(1)
                        ?: 1,
                    anchorPage.prevKey?.catalogType
                        ?: anchorPage.nextKey?.catalogType.orEmpty()
                )
            }
        }
    }

    /**
     * The request always uses catalogTabType.typeName, so the catalogType carried in the key does
     * not affect what is fetched.
     */
    override suspend fun load(params: LoadParams<CatalogInteractor.Params>): LoadResult<CatalogInteractor.Params, UiCatalogItem> {
        val nextPageNumber = params.key?.page ?: 1
        val type = catalogTabType
        return try {
            val response = withContext(Dispatchers.IO) {
                catalogInteractor(
                    CatalogInteractor.Params(nextPageNumber, type.typeName)
                )
            }
            // When getOrNull yields no data, the load ends with an empty page and no keys, so
            // paging stops quietly instead of reporting an error.
            val data = response.getOrNull() ?: return LoadResult.Page(
                data = emptyList(),
                prevKey = null,
                nextKey = null,
            )
            // There is no previous key on page 1, and the next key stops only when the loaded page
            // reaches or passes totalPage.
            LoadResult.Page(
                data = data.items.map {
                    UiCatalogItem(
                        it.id,
                        UiImages(it.images),
                        it.title,
                        it.badge,
                        it.isPaid,
                        it.coinsBadge
                    )
                },
                prevKey = if (nextPageNumber != 1) CatalogInteractor.Params(
                    nextPageNumber - 1,
                    type.typeName
                ) else null,
                nextKey = if (nextPageNumber >= data.pagination.totalPage) null else CatalogInteractor.Params(
                    nextPageNumber + 1,
                    type.typeName
                ),
            )
        } catch (exception: Throwable) {
            // Any failure from the interactor call or the item mapping becomes an Error result for
            // this page.
            LoadResult.Error(exception)
        }
    }
}
