/*
 * Declares paged retrieval of digests: a page of the digest list, and one digest's details with
 * its own paging.
 */
package com.eltedor.domashniy.data.repository.collection

import com.eltedor.domashniy.data.dto.digest.DigestDetailResponseDto
import com.eltedor.domashniy.data.dto.digest.DigestResponse

interface DigestRepository {
    suspend fun  getDigest(page: Int, limit: Int): DigestResponse
    suspend fun  getDetailDigest(id: String, page: Int, limit: Int): DigestDetailResponseDto
}
