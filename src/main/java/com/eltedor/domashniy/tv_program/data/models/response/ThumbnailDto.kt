/*
 * Serializable thumbnail; any field absent from the JSON becomes null.
 */
package com.eltedor.domashniy.tv_program.data.models.response

import kotlinx.serialization.Serializable

@Serializable
data class ThumbnailDto(
    val type: String? = null,
    val url: String? = null
)
