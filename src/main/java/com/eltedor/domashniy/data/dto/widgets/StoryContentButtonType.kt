/*
 * Maps the JSON strings "action" and "favorite" to button kinds, while UNKNOWN keeps its own name.
 */
package com.eltedor.domashniy.data.dto.widgets

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class StoryContentButtonType {
    @SerialName("action") ACTION,
    @SerialName("favorite") FAVORITE,
    UNKNOWN
}
