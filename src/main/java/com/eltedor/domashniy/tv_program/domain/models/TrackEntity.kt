/*
 * Holds a project's track data; Empty means unpaid, zero stop time, and no trackVod.
 */
package com.eltedor.domashniy.tv_program.domain.models

import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto

data class TrackEntity(
    val isPaid: Boolean,
    val stopTime: Long,
    val trackVod: TrackVodDto?,
    val videoType: String
) {
    companion object {
        val Empty = TrackEntity(false, 0,null, "")
    }
}
