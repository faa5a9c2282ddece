/*
 * Serializable navigation arguments for a story project, usable by both kotlinx.serialization and
 * Java serialization.
 */
package com.eltedor.domashniy.navigation.args

import kotlinx.serialization.Serializable

@Serializable
data class StoryProjectArgs(
    val id: String,
    val title: String,
    val verticalPoster: String,
    val minAge: String,
): java.io.Serializable
