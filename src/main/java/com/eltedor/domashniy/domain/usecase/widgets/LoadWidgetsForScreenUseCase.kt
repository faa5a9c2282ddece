/*
 * Declares loading the widget list for a screen, in one form with a project id and in one without,
 * each wrapped in a CoroutineResult.
 */
package com.eltedor.domashniy.domain.usecase.widgets

import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.kotlinutils.CoroutineResult

interface LoadWidgetsForScreenUseCase {
    suspend fun loadContent(
        screenType: ScreenType,
        projectId: String,
    ): CoroutineResult<List<WidgetEntity>>
suspend fun loadContent(
    screenType: ScreenType,
): CoroutineResult<List<WidgetEntity>>
}
