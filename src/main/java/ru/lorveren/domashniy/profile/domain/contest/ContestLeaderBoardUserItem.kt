/*
 * One leaderboard row; isUserItem is false unless a caller sets it.
 */
package ru.lorveren.domashniy.profile.domain.contest

data class ContestLeaderBoardUserItem(
    val position: Int,
    val visibleName: String,
    val value: Double,
    val isUserItem: Boolean = false
)
