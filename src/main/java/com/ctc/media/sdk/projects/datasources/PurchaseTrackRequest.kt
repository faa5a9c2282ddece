/*
 * Body of the track purchase request, serialized as a single track_id field.
 */
package com.ctc.media.sdk.projects.datasources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PurchaseTrackRequest(
    @SerialName("track_id")
    val trackId: Int,
)
