/*
 * Maps TV schedule DTOs into domain models, filling nulls with empty strings, zero, empty lists or
 * the models' Empty objects. A schedule item maps its project and its episodes. Each episode
 * receives the parent project id and the server URL so it can build its player config from
 * trackVod. Images and episode info go through their own small mappers.
 */
package com.eltedor.domashniy.data.mappers

import com.eltedor.domashniy.data.common.ImageUi
import com.eltedor.domashniy.data.dto.image.ImageDto
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.data.dto.tv.TvEpisodeDto
import com.eltedor.domashniy.data.dto.tv.TvInfoDto
import com.eltedor.domashniy.data.dto.tv.TvProgramTodayItemDto
import com.eltedor.domashniy.data.dto.tv.TvProjectDto
import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto
import com.eltedor.domashniy.domain.models.tvScreen.TvEpisode
import com.eltedor.domashniy.domain.models.tvScreen.TvInfo
import com.eltedor.domashniy.domain.models.tvScreen.TvProgramTodayItem
import com.eltedor.domashniy.domain.models.tvScreen.TvProject
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage.ServerUrl

/**
 * Each episode gets the parent project's id, or an empty string when the project or its id is
 * missing. A missing project becomes TvProject.EmptyProject and a missing time becomes 0.
 */
fun TvProgramTodayItemDto.toUiModel(serverUrl: ServerUrl): TvProgramTodayItem {
    return TvProgramTodayItem(
        ageLimit = this.ageLimit.orEmpty(),
        episodes = this.episodes?.map { it.toUiModel(this.project?.id.orEmpty(), serverUrl) }.orEmpty(),
        name = this.name.orEmpty(),
        project = this.project?.toUiModel() ?: TvProject.EmptyProject,
        time = this.time ?: 0
    )
}

/**
 * Every missing text field becomes an empty string and a missing image list becomes an empty list,
 * so the project never holds nulls.
 */
fun TvProjectDto.toUiModel(): TvProject {
    return TvProject(
        category = this.category.orEmpty(),
        country = this.country.orEmpty(),
        description = this.description.orEmpty(),
        genre = this.genre.orEmpty(),
        id = this.id.orEmpty(),
        images = this.images?.map { it.toUiModel() }.orEmpty(),
        tag = this.tag.orEmpty(),
        year = this.year.orEmpty()
    )
}

/**
 * With no trackVod, playerConfig is empty and trackVod falls back to TrackVodDto.Empty, so
 * neither needs a null check downstream.
 */
fun TvEpisodeDto.toUiModel(projectId: String, serverUrl: ServerUrl): TvEpisode {
    // projectId comes from the caller, not from this DTO, so the episode's link to its project
    // depends on what the schedule mapper passes in.
    return TvEpisode(
        projectId = projectId,
        images = this.images?.map { it.toUiModel() }.orEmpty(),
        info = this.info?.toUiModel() ?: TvInfo.EmptyTvInfo,
        name = this.name.orEmpty(),
        playerConfig = trackVod?.getPlayConfig(serverUrl).orEmpty(),
        trackVod = this.trackVod ?: TrackVodDto.Empty,
        time = this.time ?: 0
    )
}

/**
 * Season and episode numbers stay strings, and absent ones become empty strings rather than zero.
 */
fun TvInfoDto.toUiModel(): TvInfo {
    return TvInfo(
        number = this.number.orEmpty(),
        numberInSeason = this.numberInSeason.orEmpty(),
        season = this.season.orEmpty()
    )
}

/**
 * Used by the project and episode mappers for their image lists. An image with no type becomes
 * ImageType.UNDEFINED, so the type is never null.
 */
fun ImageDto.toUiModel(): ImageUi {
    return ImageUi(type = this.type ?: ImageType.UNDEFINED, imageUrl = this.imageUrl.orEmpty())
}
