/*
 * Holds the player token read from the JSON field player_token.
 */
package com.eltedor.domashniy.data.player.beholder.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BeholderTokenAttributes(
    @SerialName("player_token") val beholderToken: String
)
