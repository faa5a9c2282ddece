package com.lorveren.turms_client.models

import kotlinx.serialization.Serializable

/**
 * Root of the response body; decoding fails if dorrara_counter_watching is absent.
 */
@Serializable
data class TurmsResponse (

    val dorrara_counter_watching: DorraraCounterWatching

)
