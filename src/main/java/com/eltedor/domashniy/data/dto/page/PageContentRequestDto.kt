/*
 * Serializable request body whose only field is the url string.
 */
package com.eltedor.domashniy.data.dto.page

import kotlinx.serialization.Serializable

@Serializable
data class PageContentRequestDto(
    val url: String
)
