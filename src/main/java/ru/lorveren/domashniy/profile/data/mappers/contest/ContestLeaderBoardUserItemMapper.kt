/*
 * Copies a leaderboard row's position, visible name and value into a ContestLeaderBoardUserItem.
 * ContestLeaderBoardMapper uses it for each ranked row and also for the current user's own row.
 */
package ru.lorveren.domashniy.profile.data.mappers.contest

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.contest.ContestLeaderBoardUserItemDto

import ru.lorveren.domashniy.profile.domain.contest.ContestLeaderBoardUserItem

class ContestLeaderBoardUserItemMapper : BaseMapper<ContestLeaderBoardUserItemDto, ContestLeaderBoardUserItem> {
    override fun map(model: ContestLeaderBoardUserItemDto): ContestLeaderBoardUserItem {
        return ContestLeaderBoardUserItem(
            position = model.position,
            visibleName = model.visibleName,
            value = model.value
        )
    }
}
