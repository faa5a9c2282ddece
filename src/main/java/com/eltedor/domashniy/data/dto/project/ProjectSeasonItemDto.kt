/*
 * Serializable season record whose id and title fall back to null.
 */
package com.eltedor.domashniy.data.dto.project

import kotlinx.serialization.Serializable

@Serializable
data class ProjectSeasonItemDto(
    val id: String? = null,
    val title: String? = null,
)
