/*
 * Contract for streaming the list of digests as paged DigestItemEntity data.
 */
package com.eltedor.domashniy.domain.usecase

import androidx.paging.PagingData
import com.eltedor.domashniy.presentation.screens.digests.models.entity.DigestItemEntity
import kotlinx.coroutines.flow.Flow

interface GetDigestUseCase {
    fun getDigest(): Flow<PagingData<DigestItemEntity>>
}
