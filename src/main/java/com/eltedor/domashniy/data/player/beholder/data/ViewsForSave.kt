/*
 * Carries one viewing record for serialization: track and project ids, stop and total times, and a
 * datetime string.
 */
package com.eltedor.domashniy.data.player.beholder.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ViewsForSave(
    @SerialName("track_id") val trackId: Int,
    @SerialName("project_id") val projectId: Int,
    @SerialName("stop_time") val stopTime: Long,
    @SerialName("total_time") val totalTime: Long,
    val datetime: String,
)
