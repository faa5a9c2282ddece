/*
 * Pairs a track id with a Long last-activity timestamp, serialized under the JSON keys track_id
 * and last_activity_datetime.
 */
package com.eltedor.domashniy.data.dto.continue_watching

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AvailableContinueWatchingRequest(
    @SerialName("track_id") val trackId: Int,
    @SerialName("last_activity_datetime") val lastActivityDateTime: Long
)
