/*
 * Builds a Paging 3 stream of one digest's detail items. Each page is loaded by a
 * DigestDetailProjectsPagingSource that is bound to the digest id and the repository.
 */
package com.eltedor.domashniy.domain.usecase.impl

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.eltedor.domashniy.data.repository.collection.DigestRepository
import com.eltedor.domashniy.domain.usecase.GetDetailDigestUseCase
import com.eltedor.domashniy.presentation.pagination.collection.DigestDetailProjectsPagingSource
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.models.entity.DigestDetailItem
import kotlinx.coroutines.flow.Flow

class GetDetailDigestUseCaseImpl(
    private val repository: DigestRepository
) : GetDetailDigestUseCase {
    override fun getDetailDigest(id: String): Flow<PagingData<DigestDetailItem>> {
        return Pager(
            config = PagingConfig(pageSize = 1),
            initialKey = 1,
            pagingSourceFactory = {
                DigestDetailProjectsPagingSource(
                    id = id,
                    repository = repository
                )
            }
        ).flow
    }
}
