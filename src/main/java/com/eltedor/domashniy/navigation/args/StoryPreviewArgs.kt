/*
 * Holds one story's preview data for navigation, serializable by kotlinx or Java; the viewed and
 * favorite flags default to false when omitted.
 */
package com.eltedor.domashniy.navigation.args

import kotlinx.serialization.Serializable

@Serializable
data class StoryPreviewArgs(
    val id: String,
    val updatedAt: Long,
    val background: String,
    val backgroundCircle: String,
    val project: StoryProjectArgs,
    val amount: Int,
    val isViewed: Boolean = false,
    val isFavorite: Boolean = false
) : java.io.Serializable
