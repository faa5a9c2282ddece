/*
 * Turns an index-and-episode key function into an index-only lambda that finds the episode in
 * items first.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.promoProject

import com.eltedor.domashniy.domain.models.widgets.PromoProjectEpisodeEntity

private fun PromoProjectEpisodeItemKey(
    key: (Int, PromoProjectEpisodeEntity) -> Any,
    items: List<PromoProjectEpisodeEntity>,
) = { index: Int ->
    key(index, items[index])
}
