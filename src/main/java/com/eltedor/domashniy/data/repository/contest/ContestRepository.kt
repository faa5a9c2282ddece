/*
 * Declares contest queries: whether the user has participated, the leaderboard, and a page of
 * income entries.
 */
package com.eltedor.domashniy.data.repository.contest

import com.eltedor.domashniy.data.dto.contest.ContestIncomeItemDto
import com.eltedor.domashniy.data.dto.contest.ContestLeaderBoardResponse

interface ContestRepository {
    suspend fun getContestStatus(): Boolean
    suspend fun getLeaderBoardData(): ContestLeaderBoardResponse
    suspend fun getIncomes(limit: Int, page: Int): List<ContestIncomeItemDto>
}
