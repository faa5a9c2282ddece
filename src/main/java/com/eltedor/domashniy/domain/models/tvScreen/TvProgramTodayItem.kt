package com.eltedor.domashniy.domain.models.tvScreen

data class TvProgramTodayItem(
    val ageLimit: String,
    val episodes: List<TvEpisode>,
    val name: String,
    val project: TvProject,
    val time: Long
) {
    companion object {
        /**
         * Single shared placeholder: no episodes, blank text, TvProject.emptyProject and time 0L.
         */
        val EmptyProgram = TvProgramTodayItem(
            ageLimit = "",
            episodes = emptyList(),
            name = "",
            project = TvProject.emptyProject,
            time = 0L
        )
    }
}
