/*
 * Describes a leaderboard goal along with its greeting text.
 */
package ru.lorveren.domashniy.profile.domain.contest

data class ContestLeaderBoardGoalItem(
    val id: String,
    val positionGoal: Int,
    val valueRequired: Double,
    val greetingText: String,
) {
    companion object {
        /**
         * Blank placeholder of empty strings and zeros, reachable only through getEmpty.
         */
        private val Empty = ContestLeaderBoardGoalItem(
            id = "",
            0,
            0.0,
            ""
        )

        fun getEmpty() = Empty
    }
}
