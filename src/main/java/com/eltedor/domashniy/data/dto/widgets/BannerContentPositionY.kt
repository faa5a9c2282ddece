/*
 * Decodes the vertical position strings top, center and bottom; UNKNOWN lacks a SerialName and is
 * keyed by its constant name.
 */
package com.eltedor.domashniy.data.dto.widgets

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BannerContentPositionY {
    @SerialName("top") TOP,
    @SerialName("center") CENTER,
    @SerialName("bottom") BOTTOM,
    UNKNOWN
}
