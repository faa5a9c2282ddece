package com.eltedor.domashniy.presentation.view.player

import com.lorveren.siren_client.domain.models.SirenTrackVodEntity

/**
 * Truncates toward zero, so 1999 ms gives 1.
 */
internal fun Long.toSecond(): Int = (this / 1000).toInt()

/**
 * Null when the key is absent.
 */
fun SirenTrackVodEntity.getPackTrackId() = queryParams["pack_track_id"] as String?
