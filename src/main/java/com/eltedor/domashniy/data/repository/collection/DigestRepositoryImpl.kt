/*
 * Passes digest requests straight to the data source, with no caching, mapping or error handling,
 * so exceptions from the source reach the caller.
 */
package com.eltedor.domashniy.data.repository.collection

import com.eltedor.domashniy.data.dataSource.DigestDataSource
import com.eltedor.domashniy.data.dto.digest.DigestDetailResponseDto
import com.eltedor.domashniy.data.dto.digest.DigestResponse

class DigestRepositoryImpl(private val dataSource: DigestDataSource) : DigestRepository {
    override suspend fun getDigest(page: Int, limit: Int) =
        dataSource.getDigest(page, limit)

    /**
     * Detail requests use the source's id-based call with the same paging arguments.
     */
    override suspend fun getDetailDigest(id: String, page: Int, limit: Int) =
        dataSource.getDigestFromId(id, page, limit)
}
