/*
 * Decodes the button style strings "white" and "translucent" into these two constants.
 */
package com.eltedor.domashniy.data.dto.widgets

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BannerAnnounceButtonStyle {
    @SerialName("white") WHITE,
    @SerialName("translucent") TRANSLUCENT
}
