/*
 * Serializable leaderboard goal whose snake_case serial names map to a target position, a required
 * value and a greeting text.
 */
package com.eltedor.domashniy.data.dto.contest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ContestLeaderBoardGoalItemDto(
    val id: String,
    @SerialName("position_goal") val positionGoal: Int,
    @SerialName("value_required") val valueRequired: Double,
    @SerialName("greeting_text") val greetingText: String
)
