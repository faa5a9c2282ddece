/*
 * Fetches one page of contest incomes from ContestsApi.
 */
package com.eltedor.domashniy.data.dataSourceImpl

import com.eltedor.domashniy.data.api.contests.ContestsApi
import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.data.dto.contest.ContestIncomeItemDto

class ContestIncomesDataSource(private val contestsApi: ContestsApi) {
    /**
     * Limit and page go through in the same order the API takes them, and nothing here checks
     * their range.
     */
    suspend fun getIncomes(limit: Int, page: Int): BaseResponse<List<ContestIncomeItemDto>> =
        contestsApi.getIncomes(limit, page)
}
