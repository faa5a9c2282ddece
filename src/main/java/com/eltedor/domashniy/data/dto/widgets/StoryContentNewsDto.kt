/*
 * Kotlinx-serializable story news item; every field is optional and defaults to null.
 */
package com.eltedor.domashniy.data.dto.widgets

import kotlinx.serialization.Serializable

@Serializable
data class StoryContentNewsDto(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
)
