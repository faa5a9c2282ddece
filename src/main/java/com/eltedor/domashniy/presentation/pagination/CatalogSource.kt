/*
 * Loads catalog items page by page for Paging. Each load asks CatalogInteractor for one page of
 * the current tab's typeName and maps every item to a UiCatalogItem, wrapping its images in
 * UiImages. Previous and next keys come from the requested page number and the total page count in
 * the response. Failures become LoadResult.Error. getRefreshKey returns null, so a refresh starts
 * again from page 1.
 */
package com.eltedor.domashniy.presentation.pagination

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.eltedor.domashniy.domain.interactors.catalog.CatalogInteractor
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.presentation.common.data.UiImages
import com.eltedor.domashniy.presentation.screens.catalog.dependent.UiCatalogItem

class CatalogSource(
    private val catalogInteractor: CatalogInteractor,
    private val catalogTabType: CatalogTabType
) :
    PagingSource<CatalogInteractor.Params, UiCatalogItem>() {

    override fun getRefreshKey(state: PagingState<CatalogInteractor.Params, UiCatalogItem>): CatalogInteractor.Params? {
        return null
    }

    override suspend fun load(params: LoadParams<CatalogInteractor.Params>): LoadResult<CatalogInteractor.Params, UiCatalogItem> {
        // A null key, as on the first load or after a refresh, means page 1.
        val nextPage = params.key?.page ?: 1
        return when (val list = catalogInteractor.invoke(
            CatalogInteractor.Params(
                nextPage,
                catalogTabType.typeName
            )
        )) {
            is CoroutineResult.Success -> {
                val listItems = list.value.items
                // Items keep the response order, and an empty item list still produces a Page
                // rather than an error.
                val draftUiCatalogData = listItems.map {
                    UiCatalogItem(
                        it.id,
                        UiImages(it.images),
                        it.title,
                        it.badge
                    )
                }
                // Page 1 has no previous key. The next key is null once nextPage reaches
                // totalPage: with totalPage 3, page 3 is the last one loaded.
                LoadResult.Page(
                    draftUiCatalogData,
                    if (nextPage == 1) null else CatalogInteractor.Params(
                        nextPage - 1,
                        catalogTabType.typeName
                    ),
                    if (nextPage >= (list.value.pagination.totalPage)) null else CatalogInteractor.Params(
                        nextPage + 1,
                        catalogTabType.typeName
                    ),
                )
            }

            is CoroutineResult.Failure -> {
                // The failure's value is passed to Paging as the load error.
                LoadResult.Error(list.value)
            }
        }
    }
}
