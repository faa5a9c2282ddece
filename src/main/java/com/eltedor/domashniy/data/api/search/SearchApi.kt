package com.eltedor.domashniy.data.api.search

import com.eltedor.domashniy.data.dto.search.SearchQuickActionItemDto
import com.eltedor.domashniy.data.dto.search.SearchResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchApi {

    /**
     * The query is escaped by Retrofit; page and limit are sent as they are.
     */
    @GET("api/app/search")
    suspend fun searchProjects(
        @Query(value = "query") query: String?,
        @Query(value = "page", encoded = true) page: Int,
        @Query(value = "limit", encoded = true) limit: Int,
    ): SearchResponse

    @GET("api/app/search/quick-actions")
    suspend fun getSearchQuickActions(): List<SearchQuickActionItemDto>
}
