/*
 * Holds immutable episode values; hubId, packTrackId and progress are nullable, while
 * numberInSeason and duration are strings, not numbers.
 */
package com.eltedor.domashniy.domain.models.widgets

import com.eltedor.domashniy.models.UiWidgetMedia

data class PromoProjectEpisodeEntity(
    val id: String,
    val seasonId: String,
    val hubId: Long?,
    val packTrackId: Long?,
    val isPaid: Boolean,
    val title: String,
    val images: UiWidgetMedia,
    val numberInSeason: String,
    val duration: String,
    val progress: Long?,
    val playerConfig: String
)
