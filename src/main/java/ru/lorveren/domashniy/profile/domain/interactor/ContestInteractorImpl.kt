/*
 * Implements the contest operations by fetching from the repository, converting leaderboard and
 * income data through the mappers, and wrapping the outcome in CoroutineResult. Each method
 * rethrows CancellationException so coroutine cancellation still propagates, and turns any other
 * Throwable into a Failure.
 */
package ru.lorveren.domashniy.profile.domain.interactor

import com.eltedor.domashniy.data.repository.contest.ContestRepository
import com.eltedor.domashniy.kotlinutils.CoroutineResult

import java.util.concurrent.CancellationException

import ru.lorveren.domashniy.profile.data.mappers.contest.ContestBalanceItemMapper
import ru.lorveren.domashniy.profile.data.mappers.contest.ContestLeaderBoardMapper
import ru.lorveren.domashniy.profile.domain.contest.ContestBalanceItem
import ru.lorveren.domashniy.profile.domain.contest.ContestLeaderBoards

class ContestInteractorImpl(
    private val contestRepository: ContestRepository,
    private val leaderBoard: ContestLeaderBoardMapper,
    private val balanceItemMapper: ContestBalanceItemMapper,
) : ContestInteractor {
    override suspend fun getContestStatus(): CoroutineResult<Boolean> {
        return try {
            CoroutineResult.Success(contestRepository.getContestStatus())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            CoroutineResult.Failure(e)
        }
    }

    override suspend fun getLeaderBoardData(): CoroutineResult<ContestLeaderBoards> {
        return try {
            val source = contestRepository.getLeaderBoardData()
            // A mapper exception is also caught below and returned as a Failure.
            val result = leaderBoard.map(source)
            CoroutineResult.Success(result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            CoroutineResult.Failure(e)
        }
    }

    override suspend fun getIncomes(
        limit: Int,
        page: Int,
    ): CoroutineResult<List<ContestBalanceItem>> {
        return try {
            // Limit and page are passed to the repository unchanged.
            val source = contestRepository.getIncomes(limit, page)
            // Items are mapped one by one, so one failing item fails the whole page, and an empty
            // page yields Success with an empty list.
            val result = source.map { balanceItemMapper.map(it) }
            CoroutineResult.Success(result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            CoroutineResult.Failure(e)
        }
    }
}
