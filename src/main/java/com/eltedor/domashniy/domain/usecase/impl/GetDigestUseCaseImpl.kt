/*
 * Builds a Paging 3 stream of digests from DigestPagingSource. It then converts each loaded item
 * with mapToEntity, so the UI receives DigestItemEntity values.
 */
package com.eltedor.domashniy.domain.usecase.impl

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import com.eltedor.domashniy.data.mappers.mapToEntity
import com.eltedor.domashniy.data.repository.collection.DigestRepository
import com.eltedor.domashniy.domain.usecase.GetDigestUseCase
import com.eltedor.domashniy.presentation.pagination.collection.DigestPagingSource
import com.eltedor.domashniy.presentation.screens.digests.models.entity.DigestItemEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetDigestUseCaseImpl(
    private val digestRepository: DigestRepository
) : GetDigestUseCase {

    override fun getDigest(): Flow<PagingData<DigestItemEntity>> {
        return Pager(
            config = PagingConfig(pageSize = 1),
            pagingSourceFactory = {
                DigestPagingSource(collectionRepository = digestRepository)
            },
            initialKey = 1,
        ).flow.map {
            it.map { project ->
                project.mapToEntity()
            }
        }
    }
}
