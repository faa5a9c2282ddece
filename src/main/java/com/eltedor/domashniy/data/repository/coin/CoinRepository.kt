/*
 * Declares the contract for recording a view of a project, with the outcome wrapped as a success
 * or failure result.
 */
package com.eltedor.domashniy.data.repository.coin

import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.data.dto.coin.CoinRegisterViewDto
import com.eltedor.domashniy.kotlinutils.CoroutineResult

interface CoinRepository {
    suspend fun registerView(projectId: String): CoroutineResult<BaseResponse<CoinRegisterViewDto>>
}
