/*
 * Holds a single track id, which kotlinx.serialization reads from and writes to the JSON key
 * track_id.
 */
package com.eltedor.domashniy.data.dto.continue_watching

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AvailableContinueWatchingDto(
    @SerialName("track_id") val trackId: Int
)
