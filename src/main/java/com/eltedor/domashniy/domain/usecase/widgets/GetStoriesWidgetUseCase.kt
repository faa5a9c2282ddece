/*
 * Declares loading a stories widget for a given content type and priority, or null when there is
 * none.
 */
package com.eltedor.domashniy.domain.usecase.widgets

import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity

interface GetStoriesWidgetUseCase {
    suspend fun loadStoriesWidget(type: ContentType, priority: Double): WidgetEntity?
}
