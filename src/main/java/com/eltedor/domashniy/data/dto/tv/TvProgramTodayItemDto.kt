/*
 * Holds one TV program entry decoded by kotlinx.serialization, with nested episode and project
 * DTOs; every field is nullable.
 */
package com.eltedor.domashniy.data.dto.tv

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TvProgramTodayItemDto(
    @SerialName("age_limit") val ageLimit: String?,
    val episodes: List<TvEpisodeDto>?,
    val name: String?,
    val project: TvProjectDto?,
    val time: Long?
)
