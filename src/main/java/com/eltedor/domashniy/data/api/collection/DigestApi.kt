/*
 * Retrofit interface for the paged list of collections and for the paged contents of one
 * collection, looked up by id.
 */
package com.eltedor.domashniy.data.api.collection

import com.eltedor.domashniy.data.dto.digest.DigestDetailResponseDto
import com.eltedor.domashniy.data.dto.digest.DigestResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface DigestApi {

    /**
     * encoded = true puts the numbers into the query unchanged; both methods page by page and
     * limit.
     */
    @GET("api/app/widgets/CollectionList")
    suspend fun getDigest(
        @Query(value = "page", encoded = true) page: Int,
        @Query(value = "limit", encoded = true) limit: Int,
    ): DigestResponse

    @GET("api/app/widgets/CollectionList/{id}")
    suspend fun getDigestFromId(
        @Path("id") id: String,
        @Query(value = "page", encoded = true) page: Int,
        @Query(value = "limit", encoded = true) limit: Int,
    ): DigestDetailResponseDto
}
