/*
 * Decodes a quick search action; every field defaults to null, so any key may be absent.
 */
package com.eltedor.domashniy.data.dto.search

import kotlinx.serialization.Serializable

@Serializable
data class SearchQuickActionItemDto(
    val id: String? = null,
    val title: String? = null,
    val deeplink: String? = null
)
