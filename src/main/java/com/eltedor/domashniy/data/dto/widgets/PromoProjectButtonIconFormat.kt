/*
 * Image formats a promo button icon can have, serialized as the lowercase names "png" and "svg".
 */
package com.eltedor.domashniy.data.dto.widgets

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PromoProjectButtonIconFormat {
    @SerialName("png") PNG,
    @SerialName("svg") SVG,
}
