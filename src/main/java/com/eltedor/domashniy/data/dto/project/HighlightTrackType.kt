/*
 * Highlight track type read from FIRST_WATCH or CONTINUE_WATCH; Unknown keeps its constant name.
 */
package com.eltedor.domashniy.data.dto.project

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class HighlightTrackType {
    Unknown,

    @SerialName("FIRST_WATCH")
    FirstWatch,

    @SerialName("CONTINUE_WATCH")
    ContinueWatching
}
