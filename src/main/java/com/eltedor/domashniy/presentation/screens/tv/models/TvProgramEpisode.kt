/*
 * Immutable episode entry; image is non-nullable here, and isLive defaults to false.
 */
package com.eltedor.domashniy.presentation.screens.tv.models

data class TvProgramEpisode(
    val projectId: String,
    val playerConfig: String,
    val time: String,
    val isLive: Boolean = false,
    val title: String,
    val image: String,
    val series: String,
    val season: String
)
