/*
 * Immutable data holder for a program project and its list of episodes, with a shared Empty
 * instance.
 */
package com.eltedor.domashniy.presentation.screens.tv.models

/**
 * Unless the caller passes isShowWatchFirst, it comes from playerConfig: a config of only spaces
 * gives false, and any other non-blank config gives true.
 */
data class TvProgramProject(
    val id: String,
    val image: String?,
    val playerConfig: String,
    val info: TvProjectInfo,
    val time: String,
    val badge: String? = null,
    val isLive: Boolean = false,
    val isShowWatchFirst: Boolean = playerConfig.isNotBlank(),
    val series: String?,
    val season: String?,
    val episodes: List<TvProgramEpisode>
) {
    companion object {
        /**
         * Empty passes isShowWatchFirst = false explicitly, which matches what the default would
         * give for an empty playerConfig.
         */
        val Empty = TvProgramProject(
            id = "",
            image = "",
            playerConfig = "",
            info = TvProjectInfo("", "", "", "", "", "", ""),
            time = "",
            badge = null,
            isLive = false,
            isShowWatchFirst = false,
            series = "",
            season = "",
            episodes = emptyList()
        )
    }
}
