/*
 * Loads the widgets for a project's detail screen through the widget use case and returns its
 * CoroutineResult as is.
 */
package com.eltedor.domashniy.domain.interactors.project

import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.kotlinutils.CoroutineResult

private suspend fun ProjectInteractor.loadDeferredWidgets(
    projectId: String
): CoroutineResult<List<WidgetEntity>> {
    return this.loadWidgetsForScreenUseCase.loadContent(ScreenType.PROJECT_DETAIL, projectId)
}
