/*
 * Serves the TV program lookup by delegating to an injected TV API.
 */
package com.eltedor.domashniy.data.dataSourceImpl

import com.eltedor.domashniy.tv_program.data.api.TvApi
import com.eltedor.domashniy.data.dataSource.TvDataSource
import com.eltedor.domashniy.data.dto.tv.TvProgramTodayItemDto

class TvDataSourceImpl(private val tvApi: TvApi) : TvDataSource {

    /**
     * The day string passes through unaltered, and the API's list or failure reaches the caller
     * directly.
     */
    override suspend fun getTvProgramToday(day: String): List<TvProgramTodayItemDto> {
        return tvApi.getTvProgramToday(day)
    }
}
