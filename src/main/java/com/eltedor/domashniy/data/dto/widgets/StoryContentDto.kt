/*
 * Story content with optional news and button parts, where a missing items key decodes as an empty
 * list.
 */
package com.eltedor.domashniy.data.dto.widgets

import kotlinx.serialization.Serializable

@Serializable
data class StoryContentDto(
    val news: StoryContentNewsDto? = null,
    val button: StoryContentButtonDto? = null,
    val items: List<StoryContentItemDto> = emptyList()
)
