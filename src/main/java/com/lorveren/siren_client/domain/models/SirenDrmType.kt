/*
 * Lists DRM schemes; all but Unspecified serialize under lowercase names, while Unspecified keeps
 * its constant name.
 */
package com.lorveren.siren_client.domain.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SirenDrmType {
    @SerialName("widevine")
    Widevine,
    @SerialName("fairplay")
    Fairplay,
    @SerialName("playready")
    Playready,
    Unspecified,
}
