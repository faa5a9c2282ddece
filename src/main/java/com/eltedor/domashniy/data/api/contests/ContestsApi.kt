/*
 * Retrofit interface for wallet balance, income history, contest status and the leaderboard; most
 * results come wrapped in BaseResponse.
 */
package com.eltedor.domashniy.data.api.contests

import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.data.dto.contest.ContestIncomeItemDto
import com.eltedor.domashniy.data.dto.contest.ContestLeaderBoardResponse
import com.eltedor.domashniy.data.dto.contest.ContestStatusResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface ContestsApi {

    /**
     * This call declares no result, so the response body never reaches the caller; the call only
     * completes or throws.
     */
    @GET("api/app/v1/user/wallets/deshki")
    suspend fun getBalance()

    @GET("/api/v1/contests/profile")
    suspend fun getContestStatus(): BaseResponse<ContestStatusResponse>

    /**
     * limit comes before page here, so a positional swap of the two Ints still compiles.
     */
    @GET("/api/app/v1/user/wallets/deshki/incomes")
    suspend fun getIncomes(
        @Query("limit") limit: Int,
        @Query("page") page: Int
    ): BaseResponse<List<ContestIncomeItemDto>>

    @GET("/api/app/v1/leaderboards/deshki")
    suspend fun getLeaderBoardData(): BaseResponse<ContestLeaderBoardResponse>
}
