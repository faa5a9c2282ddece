/*
 * Retrofit interface for a paged project catalog, sorted and filtered by type.
 */
package com.eltedor.domashniy.data.api.catalog

import com.eltedor.domashniy.data.dto.catalog.CatalogDto
import retrofit2.http.GET
import retrofit2.http.Query

interface CatalogApi {
    /**
     * sort defaults to "recommend", so a caller that skips it must pass type by name.
     */
    @GET("api/app/projects")
    suspend fun getCatalogByType(
        @Query(value = "page", encoded = true) page: Int,
        @Query(value = "sort", encoded = true) sort: String = "recommend",
        @Query(value = "filter[type]", encoded = true) type: String,
    ): CatalogDto
}
