/*
 * Serializable metadata for a group of new videos; every field is non-null and has no default.
 */
package com.eltedor.domashniy.data.dto.widgets

import kotlinx.serialization.Serializable

@Serializable
data class NewVideosGroupMetaDto(
    val count: Int,
    val title: String,
    val caption: String,
    val ids: List<String>
)
