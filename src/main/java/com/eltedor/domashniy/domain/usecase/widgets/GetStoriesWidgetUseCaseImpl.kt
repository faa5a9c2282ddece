/*
 * Builds a stories widget from the stories SDK. It takes the first container for the app's screen
 * type, loads that container's tiles, and maps both into a widget entity that carries the caller's
 * type and priority.
 */
package com.eltedor.domashniy.domain.usecase.widgets

import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.projects.models.dto.containers.models.ScreenType
import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.data.mappers.widgets.mapToWidget
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity

class GetStoriesWidgetUseCaseImpl(
    private val storiesSdk: StoriesSdk
) : GetStoriesWidgetUseCase {
    override suspend fun loadStoriesWidget(
        type: ContentType,
        priority: Double
    ): WidgetEntity? {
        val containerRepository = with(storiesSdk) { repositores.containersRepository }
        val container = containerRepository
            .getContainerByType(ScreenType.DOMASHNIY_APP, null)
            .data
            .firstOrNull() ?: return null
        // Tiles are requested by the id of the container picked above, so the widget and its tiles
        // always match.
        val containerTiles = containerRepository.getContainerTiles(container.id, null).data
        return container.mapToWidget(type, priority, containerTiles)
    }
}
