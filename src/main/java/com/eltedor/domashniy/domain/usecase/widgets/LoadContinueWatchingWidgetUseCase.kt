/*
 * Declares a continue-watching widget loader. Given a priority, grid type, auth widget URL and
 * variant, it yields a Flow of widget entities rather than a single suspended result.
 */
package com.eltedor.domashniy.domain.usecase.widgets

import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.domain.models.widgets.ContinueWatchingCommonWidgetEntity
import com.eltedor.domashniy.domain.models.widgets.ContinueWatchingVariant
import kotlinx.coroutines.flow.Flow

interface LoadContinueWatchingWidgetUseCase {
    fun loadWidget(
        priority: Double,
        gridType: ContentType,
        authWidgetUrl: String,
        variant: ContinueWatchingVariant
    ): Flow<ContinueWatchingCommonWidgetEntity>
}
