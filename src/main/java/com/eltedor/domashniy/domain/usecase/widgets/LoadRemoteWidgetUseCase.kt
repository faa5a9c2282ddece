/*
 * Declares loading a full widget from a descriptor widget, returning null when nothing is loaded.
 */
package com.eltedor.domashniy.domain.usecase.widgets

import com.eltedor.domashniy.domain.models.widgets.WidgetEntity

interface LoadRemoteWidgetUseCase {
    suspend fun loadWidget(descriptor: WidgetEntity): WidgetEntity?
}
