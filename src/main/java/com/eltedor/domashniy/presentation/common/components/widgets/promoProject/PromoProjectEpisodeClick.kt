/*
 * Builds a no-argument click handler that passes a fixed index and episode on to onEpisodeClick.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.promoProject

import com.eltedor.domashniy.domain.models.widgets.PromoProjectEpisodeEntity

internal fun PromoProjectEpisodeClick(
    onEpisodeClick: (Int, PromoProjectEpisodeEntity) -> Unit,
    index: Int,
    episode: PromoProjectEpisodeEntity,
) = {
    onEpisodeClick(index, episode)
}
