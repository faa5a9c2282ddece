/*
 * Turns a widget descriptor into a loaded widget. It fetches page content from the descriptor's
 * URL on the IO dispatcher and maps it, keeping the descriptor's priority.
 */
package com.eltedor.domashniy.domain.usecase.widgets

import com.eltedor.domashniy.data.api.base.BaseApi
import com.eltedor.domashniy.data.mappers.widgets.WidgetsMapper
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadRemoteWidgetUseCaseImpl(
    private val pageApi: BaseApi,
    private val widgetsMapper: WidgetsMapper
) : LoadRemoteWidgetUseCase {

    override suspend fun loadWidget(descriptor: WidgetEntity): WidgetEntity? = withContext(Dispatchers.IO) {
        val url = descriptor.widgetUrl

        // A null page response ends the call with null instead of mapping.
        val content = pageApi.getPageContent(
            url
        ) ?: return@withContext null

        widgetsMapper.map(descriptor.priority, content, url)
    }
}
