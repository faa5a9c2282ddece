/*
 * Produces a lazy-list item lambda that draws the episode at the given index as a card, compact on
 * phones, with its click sent through PromoProjectEpisodeClick.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.promoProject

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import coil3.ImageLoader

import com.eltedor.domashniy.domain.models.widgets.PromoProjectEpisodeEntity

private fun PromoProjectEpisodeItemContent(
    items: List<PromoProjectEpisodeEntity>,
    isPhone: Boolean,
    imageLoader: ImageLoader,
    onEpisodeClick: (Int, PromoProjectEpisodeEntity) -> Unit,
) = @Composable { _: LazyItemScope, index: Int ->
    val episode = items[index]
    // The card's click handler captures this index and episode, so the callback reports the
    // position the card was drawn at; items[index] throws if the list count exceeds items.size.
    PromoProjectEpisodeCard(
        compact = isPhone,
        entity = episode,
        loader = imageLoader,
        onClick = PromoProjectEpisodeClick(
            onEpisodeClick = onEpisodeClick,
            index = index,
            episode = episode,
        ),
    )
}
