/*
 * Declares the contest domain operations for status, leaderboard and paged incomes, each
 * suspending and returning a CoroutineResult.
 */
package ru.lorveren.domashniy.profile.domain.interactor

import com.eltedor.domashniy.kotlinutils.CoroutineResult

import ru.lorveren.domashniy.profile.domain.contest.ContestBalanceItem
import ru.lorveren.domashniy.profile.domain.contest.ContestLeaderBoards

interface ContestInteractor {
    suspend fun getContestStatus(): CoroutineResult<Boolean>
    suspend fun getLeaderBoardData(): CoroutineResult<ContestLeaderBoards>
    suspend fun getIncomes(limit: Int, page: Int): CoroutineResult<List<ContestBalanceItem>>
}
