/*
 * Declares a suspending lookup of TV program items for a given day string.
 */
package com.eltedor.domashniy.data.dataSource

import com.eltedor.domashniy.data.dto.tv.TvProgramTodayItemDto

interface TvDataSource {

    suspend fun getTvProgramToday(day: String): List<TvProgramTodayItemDto>
}
