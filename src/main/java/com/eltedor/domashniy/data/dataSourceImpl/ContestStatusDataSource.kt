/*
 * Fetches contest status through ContestsApi's getContestStatus and returns the wrapped response
 * as is, under a different method name.
 */
package com.eltedor.domashniy.data.dataSourceImpl

import com.eltedor.domashniy.data.api.contests.ContestsApi
import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.data.dto.contest.ContestStatusResponse

class ContestStatusDataSource(private val api: ContestsApi) {
    suspend fun getStatusUserContest(): BaseResponse<ContestStatusResponse> =
        api.getContestStatus()

}
