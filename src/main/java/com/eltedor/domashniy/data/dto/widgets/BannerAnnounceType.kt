/*
 * Maps the size strings small, middle and large to constants; UNKNOWN has no SerialName, so it
 * goes by its own constant name.
 */
package com.eltedor.domashniy.data.dto.widgets

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BannerAnnounceType {
    @SerialName("small") SMALL,
    @SerialName("middle") MIDDLE,
    @SerialName("large") LARGE,
    UNKNOWN
}
