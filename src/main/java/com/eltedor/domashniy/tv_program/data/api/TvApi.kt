/*
 * Retrofit interface for a day's TV schedule, offered as two suspend GET endpoints whose day
 * argument is substituted into the URL path.
 */
package com.eltedor.domashniy.tv_program.data.api

import com.eltedor.domashniy.data.dto.tv.TvProgramTodayItemDto
import com.eltedor.domashniy.tv_program.data.models.response.TvProgramProjectDto

import retrofit2.http.GET
import retrofit2.http.Path

interface TvApi {
    @GET("api/app/schedule/{day}")
    suspend fun getTvProgramToday(@Path("day") day: String): List<TvProgramTodayItemDto>

    /**
     * The v2 route returns project-shaped items, which TvProgramMapperKt turns into domain
     * entities.
     */
    @GET("api/app/v2/schedule/{day}")
    suspend fun getTvProgramTodayV2(@Path("day") day: String): List<TvProgramProjectDto>
}
