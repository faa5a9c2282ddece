/*
 * Returns an index-to-type lambda that reads items[index], throwing when out of range, and then
 * yields null.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.promoProject

import com.eltedor.domashniy.domain.models.widgets.PromoProjectEpisodeEntity

private fun PromoProjectEpisodeItemType(
    items: List<PromoProjectEpisodeEntity>,
) = { index: Int ->
    items[index]
    null
}
