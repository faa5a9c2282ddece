package com.eltedor.domashniy.data.api.coin

import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.data.dto.coin.CoinRegisterViewDto
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit API for Coin endpoints
 */
interface CoinApi {

    /**
     * Register a video view
     * 
     * @param projectId ID of the project being watched
     * @return CoinRegisterViewDto wrapped in BaseResponse
     */
    @GET("api/coin/register_view")
    suspend fun registerView(
        @Query("project_id") projectId: String,
    ): BaseResponse<CoinRegisterViewDto>
}
