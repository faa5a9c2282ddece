/*
 * Holds the screen title and a Flow of PagingData pages of digest items, rather than a loaded
 * list.
 */
package com.eltedor.domashniy.presentation.screens.digests.models

import androidx.paging.PagingData
import com.eltedor.domashniy.presentation.screens.digests.models.entity.DigestItemEntity
import kotlinx.coroutines.flow.Flow

data class DigestsScreenState(val title: String, val collectionFlow: Flow<PagingData<DigestItemEntity>>)
