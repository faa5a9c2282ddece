/*
 * Implements DigestDataSource by passing paging arguments straight to DigestApi. One call lists
 * digests and the other loads a single digest by id.
 */
package com.eltedor.domashniy.data.dataSourceImpl

import com.eltedor.domashniy.data.api.collection.DigestApi
import com.eltedor.domashniy.data.dataSource.DigestDataSource
import com.eltedor.domashniy.data.dto.digest.DigestDetailResponseDto
import com.eltedor.domashniy.data.dto.digest.DigestResponse

class DigestDataSourceImpl(
    private val api: DigestApi
) : DigestDataSource {

    override suspend fun getDigest(
        page: Int,
        limit: Int
    ): DigestResponse = api.getDigest(page, limit)

    /**
     * The id call takes the same page and limit pair as the list call, in the same order.
     */
    override suspend fun getDigestFromId(
        id: String,
        page: Int,
        limit: Int
    ): DigestDetailResponseDto = api.getDigestFromId(id, page, limit)
}
