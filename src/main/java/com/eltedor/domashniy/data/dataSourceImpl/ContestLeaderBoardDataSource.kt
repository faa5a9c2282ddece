/*
 * Loads the contest leaderboard in one argument-free ContestsApi call and returns the wrapped
 * response unchanged, so no paging happens at this level.
 */
package com.eltedor.domashniy.data.dataSourceImpl

import com.eltedor.domashniy.data.api.contests.ContestsApi
import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.data.dto.contest.ContestLeaderBoardResponse

class ContestLeaderBoardDataSource(
    private val contestsApi: ContestsApi
) {
    suspend fun getLeaderBoardData(): BaseResponse<ContestLeaderBoardResponse> =
        contestsApi.getLeaderBoardData()
}
