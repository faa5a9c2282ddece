/*
 * Holds an episode's number, its number within the season and the season, all as nullable strings,
 * decoded by kotlinx.serialization.
 */
package com.eltedor.domashniy.data.dto.tv

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TvInfoDto(
    val number: String?,
    @SerialName("number_in_season") val numberInSeason: String?,
    val season: String?
)
