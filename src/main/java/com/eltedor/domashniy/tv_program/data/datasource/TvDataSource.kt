/*
 * Forwards each schedule request straight to TvApi, with no caching or error handling, so any
 * failure from Retrofit reaches the caller.
 */
package com.eltedor.domashniy.tv_program.data.datasource

import com.eltedor.domashniy.data.dto.tv.TvProgramTodayItemDto
import com.eltedor.domashniy.tv_program.data.api.TvApi
import com.eltedor.domashniy.tv_program.data.models.response.TvProgramProjectDto

class TvDataSource(private val tvApi: TvApi) {
    suspend fun getTvProgramToday(day: String): List<TvProgramTodayItemDto> = tvApi.getTvProgramToday(day)

    suspend fun getTvProgramTodayV2(day: String): List<TvProgramProjectDto> = tvApi.getTvProgramTodayV2(day)
}
