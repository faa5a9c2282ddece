/*
 * Describes a story button; when no type is passed, it defaults to StoryContentButtonType.UNKNOWN.
 */
package com.eltedor.domashniy.domain.models.widgets

import com.eltedor.domashniy.data.dto.widgets.StoryContentButtonType

data class StoryContentButtonEntity(
    val type: StoryContentButtonType = StoryContentButtonType.UNKNOWN,
    val title: String,
    val url: String
)
