/*
 * Holds episode numbering as strings. EmptyTvInfo is one shared all-blank instance for when no
 * data is present.
 */
package com.eltedor.domashniy.domain.models.tvScreen

data class TvInfo(
    val number: String,
    val numberInSeason: String,
    val season: String
) {
    companion object {
        val EmptyTvInfo = TvInfo(
            number = "",
            numberInSeason = "",
            season = ""
        )
    }
}
