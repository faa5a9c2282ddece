package com.ctc.media.sdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SVOD marks content of the partner's subscription catalogue; AVOD is free content with adverts.
 */
@Serializable
enum class ContentType {
    @SerialName("AVOD")
    AVOD,

    @SerialName("SVOD")
    SVOD,
}
