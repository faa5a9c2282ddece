/*
 * Copies a leaderboard goal DTO's id, position goal, required value and greeting text into a
 * ContestLeaderBoardGoalItem with no conversion or defaults. ContestLeaderBoardMapper applies it
 * to each goal in a response and keeps their order.
 */
package ru.lorveren.domashniy.profile.data.mappers.contest

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.contest.ContestLeaderBoardGoalItemDto

import ru.lorveren.domashniy.profile.domain.contest.ContestLeaderBoardGoalItem

class ContestLeaderBoardGoalMapper : BaseMapper<ContestLeaderBoardGoalItemDto,ContestLeaderBoardGoalItem> {
    override fun map(model: ContestLeaderBoardGoalItemDto): ContestLeaderBoardGoalItem {
        return ContestLeaderBoardGoalItem(
            id = model.id,
            positionGoal = model.positionGoal,
            valueRequired = model.valueRequired,
            greetingText = model.greetingText
        )
    }

}
