/*
 * Contract for streaming the detail items of one digest, chosen by id, as paged data.
 */
package com.eltedor.domashniy.domain.usecase

import androidx.paging.PagingData
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.models.entity.DigestDetailItem
import kotlinx.coroutines.flow.Flow

interface GetDetailDigestUseCase {
    fun getDetailDigest(id: String): Flow<PagingData<DigestDetailItem>>
}
