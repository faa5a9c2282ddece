/*
 * Story button model: when title or url is absent from the JSON it becomes null, and when type is
 * absent it becomes UNKNOWN.
 */
package com.eltedor.domashniy.data.dto.widgets

import kotlinx.serialization.Serializable

@Serializable
data class StoryContentButtonDto(
    val type: StoryContentButtonType = StoryContentButtonType.UNKNOWN,
    val title: String? = null,
    val url: String? = null
)
