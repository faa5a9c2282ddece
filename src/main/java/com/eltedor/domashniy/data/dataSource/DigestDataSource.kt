/*
 * Pages through digests, either the general list or one digest's detail by ID, using page and
 * limit.
 */
package com.eltedor.domashniy.data.dataSource

import com.eltedor.domashniy.data.dto.digest.DigestDetailResponseDto
import com.eltedor.domashniy.data.dto.digest.DigestResponse

interface DigestDataSource {
    suspend fun getDigest(page: Int, limit: Int): DigestResponse
    suspend fun getDigestFromId(id: String, page: Int, limit: Int): DigestDetailResponseDto

}
