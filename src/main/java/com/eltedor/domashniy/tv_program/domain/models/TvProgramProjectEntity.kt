package com.eltedor.domashniy.tv_program.domain.models

data class TvProgramProjectEntity(
    val projectId: String,
    val trackId: String,
    val morpheusTrackId: Int,
    val ageLimit: String,
    val premiere: Boolean,
    val subtitle: String,
    val thumbnails: List<ThumbnailEntity>,
    val time: Long,
    val title: String,
    val track: TrackEntity,
    val isLive: Boolean = false,
    val isValidTrack: Boolean
)
