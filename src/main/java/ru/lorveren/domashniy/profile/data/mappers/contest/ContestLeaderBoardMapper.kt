package ru.lorveren.domashniy.profile.data.mappers.contest

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.contest.ContestLeaderBoardResponse

import ru.lorveren.domashniy.profile.domain.contest.ContestLeaderBoards

class ContestLeaderBoardMapper(
    private val userItemMapper: ContestLeaderBoardUserItemMapper,
    private val goalsMapper: ContestLeaderBoardGoalMapper,
) : BaseMapper<ContestLeaderBoardResponse, ContestLeaderBoards> {
    override fun map(model: ContestLeaderBoardResponse): ContestLeaderBoards {
        // The current user's row uses the same mapper as the ranked rows. Order is kept for items
        // and goals.
        return ContestLeaderBoards(
            leaders = model.items.map { userItemMapper.map(it) },
            userData = userItemMapper.map(model.userData),
            participantsCount = model.participantsCount,
            goals = model.goals.map{goalsMapper.map(it)}
        )
    }
}
