/*
 * Immutable data holder for a live broadcast item, with a shared Empty instance whose fields are
 * all blank or false.
 */
package com.eltedor.domashniy.presentation.screens.tv.models

data class TvLiveProject(
    val id: String,
    val image: String?,
    val playerConfig: String,
    val time: String,
    val isLive: Boolean = false,
    val series: String,
    val season: String,
    val info: TvProjectInfo
) {
    companion object {
        /**
         * Image is set to an empty string rather than null, although its type allows null.
         */
        val Empty = TvLiveProject(
            id = "",
            image = "",
            playerConfig = "",
            time = "",
            isLive = false,
            series = "",
            season = "",
            info = TvProjectInfo("", "", "", "", "", "", "")
        )
    }
}
