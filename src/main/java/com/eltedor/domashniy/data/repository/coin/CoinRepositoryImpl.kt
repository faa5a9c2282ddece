/*
 * Forwards a project view registration to its data source and turns any thrown error other than
 * cancellation into a failure value, so callers check the result instead of catching exceptions.
 */
package com.eltedor.domashniy.data.repository.coin

import com.eltedor.domashniy.data.dataSourceImpl.CoinRegisterViewDataSource
import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.data.dto.coin.CoinRegisterViewDto
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import java.util.concurrent.CancellationException

class CoinRepositoryImpl(
    private val dataSource: CoinRegisterViewDataSource
) : CoinRepository {

    override suspend fun registerView(projectId: String): CoroutineResult<BaseResponse<CoinRegisterViewDto>> {
        return try {
            val response = dataSource.registerView(projectId)
            CoroutineResult.Success(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            CoroutineResult.Failure(e)
        }
    }
}
