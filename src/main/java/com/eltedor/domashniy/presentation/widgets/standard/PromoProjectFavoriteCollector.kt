/*
 * Collects a flow of project-id-to-favorite maps and copies this promo project's entry into
 * Compose state.
 */
package com.eltedor.domashniy.presentation.widgets.standard

import androidx.compose.runtime.MutableState
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import kotlinx.coroutines.flow.FlowCollector

internal class PromoProjectFavoriteCollector(
    private val item: WidgetItemEntity.PromoProjectItemEntity,
    private val favoriteState: MutableState<Boolean>,
    private val favoriteLoadingState: MutableState<Boolean>,
) : FlowCollector<Map<String, Boolean>> {
    override suspend fun emit(value: Map<String, Boolean>) {
        // A map without this project's id changes nothing; a present entry sets the favorite flag
        // and clears loading.
        value[item.projectId]?.let { favorite ->
            favoriteState.value = favorite
            favoriteLoadingState.value = false
        }
    }
}
