/*
 * Describes one leaderboard row for kotlinx.serialization, read from snake_case JSON keys, with
 * value decoded as a Double.
 */
package com.eltedor.domashniy.data.dto.contest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ContestLeaderBoardUserItemDto(
    val position: Int,
    @SerialName("visible_name")
    val visibleName: String,
    val value: Double,
)
