/*
 * Loads one catalog page from CatalogApi and maps it to CatalogData: CatalogItem values plus the
 * API's paginator. Any non-cancellation error, including null params, a null response or no usable
 * items, returns as CoroutineResult.Failure.
 */
package com.eltedor.domashniy.domain.interactorsImpl

import com.eltedor.domashniy.data.api.catalog.CatalogApi
import com.eltedor.domashniy.data.common.PosterImageUi
import com.eltedor.domashniy.data.common.ProjectItem
import com.eltedor.domashniy.data.dto.image.toPosterImageUi
import com.eltedor.domashniy.data.dto.pagination.Pagination
import com.eltedor.domashniy.domain.interactors.catalog.CatalogInteractor
import com.eltedor.domashniy.kotlinutils.CoroutineResult

import java.util.concurrent.CancellationException

class CatalogInteractorImpl(
    private val catalogApi: CatalogApi
) : CatalogInteractor {

    override suspend fun invoke(
        params: CatalogInteractor.Params?
    ): CoroutineResult<CatalogData> {
        return try {
            // With null params no request is made and response stays null, which the item step
            // below turns into a failure.
            val response = params?.let {
                catalogApi.getCatalogByType(params.page, type = params.catalogType)
            }
            // Items without an id are dropped; if none remain, or items is null, a
            // NullPointerException is thrown and caught as Failure. Example: three items, one with
            // a null id, yield two CatalogItems.
            val data = CatalogData(
                items = response?.items?.mapNotNull { it.id?.let { id ->
                    CatalogItem(
                        id = id,
                        title = it.title.orEmpty(),
                        images = it.images?.map { it.toPosterImageUi } ?: emptyList(),
                        badge = it.tag,
                        isPaid = it.isPaid ?: false,
                        coinsBadge = it.coinsBadge
                    )
                } }?.takeIf { it.isNotEmpty() } ?: throw NullPointerException(),
                pagination = response!!.paginator
            )
            CoroutineResult.Success(data)
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation still propagates instead of becoming a Failure.
            throw e
        } catch (e: Throwable) {
            CoroutineResult.Failure(e)
        }

    }

    data class CatalogItem(
        override val id: String,
        override val title: String,
        override val images: List<PosterImageUi>,
        override val badge: String?,
        override val isPaid: Boolean,
        override val coinsBadge: String?,
    ) : ProjectItem

    data class CatalogData(
        val items: List<CatalogItem>,
        val pagination: Pagination
    )

}
