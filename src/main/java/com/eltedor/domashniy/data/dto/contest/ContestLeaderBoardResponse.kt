/*
 * Models a contest leaderboard payload for kotlinx.serialization: ranked entries, a separate
 * userData entry of the same shape, the participant total, and goals.
 */
package com.eltedor.domashniy.data.dto.contest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ContestLeaderBoardResponse(
    val items: List<ContestLeaderBoardUserItemDto>,
    @SerialName("user_data")
    val userData: ContestLeaderBoardUserItemDto,
    @SerialName("participants_count")
    val participantsCount: Int,
    val goals: List<ContestLeaderBoardGoalItemDto>,
)
