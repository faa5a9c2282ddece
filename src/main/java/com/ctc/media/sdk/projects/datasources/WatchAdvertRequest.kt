/*
 * Serializable request body with a nullable signature, written under the key signature.
 */
package com.ctc.media.sdk.projects.datasources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class WatchAdvertRequest(
    @SerialName("signature")
    val signature: String?
)
