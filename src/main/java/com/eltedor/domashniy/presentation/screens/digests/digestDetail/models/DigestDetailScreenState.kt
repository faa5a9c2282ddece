/*
 * Snapshot of the digest detail screen: a title and a paged stream of list items for the screen to
 * collect and show.
 */
package com.eltedor.domashniy.presentation.screens.digests.digestDetail.models

import androidx.paging.PagingData
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.models.entity.DigestDetailItem
import kotlinx.coroutines.flow.Flow

data class DigestDetailScreenState(
    val title: String,
    val projectsFlow: Flow<PagingData<DigestDetailItem>>,
)
