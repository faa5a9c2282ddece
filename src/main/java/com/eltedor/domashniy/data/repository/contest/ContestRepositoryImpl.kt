/*
 * Serves each contest query from its own data source and returns only the data payload of each
 * response, so callers never see the response wrapper; errors from the sources are not caught
 * here.
 */
package com.eltedor.domashniy.data.repository.contest

import com.eltedor.domashniy.data.dataSourceImpl.ContestIncomesDataSource
import com.eltedor.domashniy.data.dataSourceImpl.ContestLeaderBoardDataSource
import com.eltedor.domashniy.data.dataSourceImpl.ContestStatusDataSource
import com.eltedor.domashniy.data.dto.contest.ContestIncomeItemDto
import com.eltedor.domashniy.data.dto.contest.ContestLeaderBoardResponse

class ContestRepositoryImpl(
    private val contestStatusDataSource: ContestStatusDataSource,
    private val contestLeaderBoardDataSource: ContestLeaderBoardDataSource,
    private val contestIncomesDataSource: ContestIncomesDataSource,
) : ContestRepository {
    override suspend fun getContestStatus(): Boolean {
        val result = contestStatusDataSource.getStatusUserContest()
        // A missing participation flag counts as not participated, so callers always get a
        // definite Boolean.
        return result.data.hasParticipated ?: false
    }

    override suspend fun getLeaderBoardData(): ContestLeaderBoardResponse {
        val result = contestLeaderBoardDataSource.getLeaderBoardData()
        return result.data
    }

    /**
     * The argument order is limit before page, the same order the data source call uses.
     */
    override suspend fun getIncomes(limit: Int, page: Int): List<ContestIncomeItemDto> {
        val result = contestIncomesDataSource.getIncomes(limit, page)
        return result.data
    }
}
