/*
 * Holds one leaderboard result: the leading users, the current user's own entry, the participant
 * count and the contest goals.
 */
package ru.lorveren.domashniy.profile.domain.contest

data class ContestLeaderBoards(
    val leaders: List<ContestLeaderBoardUserItem>,
    val userData: ContestLeaderBoardUserItem, // Данные текущего пользователя
    val participantsCount: Int,
    val goals: List<ContestLeaderBoardGoalItem>,
) {
    companion object {
        /**
         * A zero-valued placeholder with no leaders or goals and a zeroed user entry.
         */
        val Empty: ContestLeaderBoards = ContestLeaderBoards(
            leaders = emptyList(),
            ContestLeaderBoardUserItem(0,"",0.0),
            0,
            emptyList()
        )
    }
}
