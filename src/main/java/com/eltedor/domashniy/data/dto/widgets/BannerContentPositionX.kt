/*
 * Decodes the horizontal position strings left, center and right; UNKNOWN lacks a SerialName and
 * is keyed by its constant name.
 */
package com.eltedor.domashniy.data.dto.widgets

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BannerContentPositionX {
    @SerialName("left") LEFT,
    @SerialName("center") CENTER,
    @SerialName("right") RIGHT,
    UNKNOWN
}
