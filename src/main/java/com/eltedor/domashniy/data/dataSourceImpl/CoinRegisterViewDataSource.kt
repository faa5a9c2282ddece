/*
 * Registers one view for a project through CoinApi and returns the wrapped response as received,
 * with no caching or retry.
 */
package com.eltedor.domashniy.data.dataSourceImpl

import com.eltedor.domashniy.data.api.coin.CoinApi
import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.data.dto.coin.CoinRegisterViewDto

class CoinRegisterViewDataSource(
    private val api: CoinApi
) {

    suspend fun registerView(projectId: String): BaseResponse<CoinRegisterViewDto> = api.registerView(projectId)
}
