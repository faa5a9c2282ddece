/*
 * Bundles a configuration and an event into one kotlinx-serializable value.
 */
package com.lorveren.turms_client.models

import kotlinx.serialization.Serializable

@Serializable
data class DorraraCounterWatching(
    val configuration: DorraraConfiguration,
    val event: DorraraEvent
)
