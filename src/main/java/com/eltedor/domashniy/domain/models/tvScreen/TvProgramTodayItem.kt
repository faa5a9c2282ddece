/*
 * Turns a day's schedule of program items, each with its episodes, into screen models.
 * mapListLiveProjects builds the live banner and a previous/current/next strip.
 * mapListTvProgramTodayToTvProgramProject builds one TvProgramProject per item through
 * mapToTvProgramProject. Both take "now" to be the last entry, in list order, whose time is not
 * after DateTimeUtils.currentTimeLong. That entry is the one airing only when items and episodes
 * come in ascending time order. Times stay Long in these models and become strings only in the
 * output models.
 */
package com.eltedor.domashniy.domain.models.tvScreen

import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.presentation.screens.tv.models.TvLiveProject
import com.eltedor.domashniy.presentation.screens.tv.models.TvProgramEpisode
import com.eltedor.domashniy.presentation.screens.tv.models.TvProgramProject
import com.eltedor.domashniy.presentation.screens.tv.models.TvProjectInfo
import com.eltedor.domashniy.utils.DateTimeUtils

/**
 * One scheduled slot. Its time decides whether it is the live item, and its episodes feed the
 * strip and the per-item episode lists.
 */
data class TvProgramTodayItem(
    val ageLimit: String,
    val episodes: List<TvEpisode>,
    val name: String,
    val project: TvProject,
    val time: Long
) {
    companion object {
        /**
         * Single shared placeholder: no episodes, blank text, TvProject.EmptyProject and time 0L.
         */
        val EmptyProgram = TvProgramTodayItem(
            ageLimit = "",
            episodes = emptyList(),
            name = "",
            project = TvProject.EmptyProject,
            time = 0L
        )
    }
}

/**
 * Returns the live banner and up to three strip entries. When nothing has started, the banner
 * falls back to blank fields.
 */
fun mapListLiveProjects(
    list: List<TvProgramTodayItem>,
    serverUrl: UrlDataStorage.ServerUrl,
): Pair<TvLiveProject, List<TvProgramEpisode>> {

    // Local mapper that formats the time, uses the horizontal poster or "" as the image, and the
    // episode name as the title. Every caller below replaces the title and image through copy.
    fun TvEpisode.mapToTvProgramEpisode(url: UrlDataStorage.ServerUrl, isLive: Boolean) = TvProgramEpisode(
        projectId = projectId,
        playerConfig = trackVod.getPlayConfig(url),
        time = DateTimeUtils.timeToString(time),
        isLive = isLive,
        title = name,
        image = images.find { imageUi -> imageUi.type == ImageType.HORIZONTAL_POSTER }?.imageUrl ?: "",
        series = info.numberInSeason,
        season = info.season
    )

    val currentTime = DateTimeUtils.currentTimeLong

    // Example: with item times 10, 20 and 30 and now at 25, the item at 20 is picked. With now at
    // 5 the result is null.
    val currentLiveTvProject =
        list.findLast { tvProgramTodayItem -> tvProgramTodayItem.time <= currentTime }

    val episodesList: ArrayList<TvEpisode> = arrayListOf()
    val tvProgramEpisodeList = arrayListOf<TvProgramEpisode>()

    // Flattens all items' episodes in list order, so the indices below run across item boundaries.
    // The previous or next entry may belong to a neighbouring item.
    list.forEach {
        episodesList.addAll(it.episodes)
    }

    // Gives -1 when no episode has started. In that case getOrNull(-2) and getOrNull(-1) are null,
    // and index 0 becomes the next entry.
    val currentIndex = episodesList.indexOfLast { it.time <= currentTime }

    // Previous, current and next episodes around the one airing now
    val previewEpisode = episodesList.getOrNull(currentIndex - 1)

    previewEpisode?.let { episode ->
        val previewEpisode = episode
            .mapToTvProgramEpisode(serverUrl, false)
        // first throws NoSuchElementException when no item's project id equals the episode's
        // projectId. When a project appears in several items, the earliest one supplies the title
        // and image.
        val previewProject = list.first { it.project.id == previewEpisode.projectId }
        previewEpisode.copy(
            title = previewProject.name,
            image = previewProject.project.images.find { imageUi -> imageUi.type == ImageType.HORIZONTAL_POSTER }?.imageUrl
                ?: ""
        ).let {
            tvProgramEpisodeList.add(it)
        }
    }

    // With no episode started yet, currentIndex is -1: there is no current entry, and the first
    // episode is the next one.
    val currentEpisode = episodesList.getOrNull(currentIndex)
    val currentEpisodePlayerConfig = currentEpisode
        ?.mapToTvProgramEpisode(serverUrl, true)
    // The title and image come from currentLiveTvProject, which is picked by item time, not from
    // the item that matches this episode's projectId.
    currentEpisodePlayerConfig?.copy(
        title = currentLiveTvProject?.name ?: "",
        image = currentLiveTvProject?.project?.images?.find { imageUi -> imageUi.type == ImageType.HORIZONTAL_POSTER }?.imageUrl
            ?: ""
    )?.let {
        tvProgramEpisodeList.add(it)
    }

    // Null when the current episode is the last one, so the strip then ends at the current entry.
    episodesList.getOrNull(currentIndex + 1)?.let { episode ->
        val nextEpisodePlayerConfig = episode
            .mapToTvProgramEpisode(serverUrl, false)
        // Uses the same lookup as for the previous entry: the first matching item, or an exception
        // when no item matches.
        val nextProject = list.first { it.project.id == nextEpisodePlayerConfig.projectId }
        nextEpisodePlayerConfig.copy(
            title = nextProject.name,
            image = nextProject.project.images.find { imageUi -> imageUi.type == ImageType.HORIZONTAL_POSTER }?.imageUrl
                ?: ""
        ).let {
            tvProgramEpisodeList.add(it)
        }
    }

    // The banner image stays null when there is no horizontal poster, while other missing fields
    // become "". The time falls back to now when no item has started.
    val result = TvLiveProject(
        id = currentLiveTvProject?.project?.id ?: "",
        image = currentLiveTvProject?.project?.images?.find { imageUi -> imageUi.type == ImageType.HORIZONTAL_POSTER }?.imageUrl,
        playerConfig = currentEpisodePlayerConfig?.playerConfig ?: "",
        time = DateTimeUtils.timeToString(currentLiveTvProject?.time ?: currentTime),
        isLive = true,
        series = currentEpisodePlayerConfig?.series ?: "",
        season = currentEpisodePlayerConfig?.season ?: "",
        info = TvProjectInfo(
            title = currentLiveTvProject?.name ?: "",
            year = currentLiveTvProject?.project?.year ?: "",
            country = currentLiveTvProject?.project?.country ?: "",
            category = currentLiveTvProject?.project?.category ?: "",
            genre = currentLiveTvProject?.project?.genre ?: "",
            ageLimit = currentLiveTvProject?.ageLimit ?: "",
            description = currentLiveTvProject?.project?.description ?: ""
        )
    )

    // The episode list is ordered previous, current, next and holds up to three entries.
    return result to tvProgramEpisodeList
}

/**
 * Maps each item, in order. Only the item at currentLiveProjectIndex can be live, and only when
 * loadDay equals today's day number as a string.
 */
fun mapListTvProgramTodayToTvProgramProject(
    loadDay: String,
    list: List<TvProgramTodayItem>
): List<TvProgramProject> {

    val currentTime = DateTimeUtils.currentTimeLong
    val currentDate = DateTimeUtils.getCurrentDayNumber()

    val currentLiveProject = list.findLast { it.time <= currentTime }

    // Points to the same item as currentLiveProject, kept as an index so mapIndexed can compare
    // positions. It is -1 when no item has started.
    val currentLiveProjectIndex = list.indexOfLast { it.time <= currentTime }

    // Position within the live item's unfiltered episode list. It is null when there is no live
    // item, and then isLive is already false.
    val currentEpisodeIndex =
        currentLiveProject?.episodes?.indexOfLast { it.time <= currentTime }

    return list.mapIndexed { index, project ->
        val isLive = index == currentLiveProjectIndex && loadDay == currentDate.toString()

        project.mapToTvProgramProject(
            isLiveProject = isLive,
            imageProject = project.project.images.find { it.type == ImageType.VERTICAL_POSTER }?.imageUrl,
            playerConfig = if (index == currentLiveProjectIndex) {
                // Unlike series and season, the player config is filled for this index whatever
                // loadDay is, not only for today.
                project.episodes.findLast { it.time <= currentTime }?.playerConfig
            } else {
                null
            },
            series = if (index == currentLiveProjectIndex && loadDay == currentDate.toString()) {
                project.episodes.findLast { it.time <= currentTime }?.info?.numberInSeason
            } else {
                null
            },
            season = if (index == currentLiveProjectIndex && loadDay == currentDate.toString()) {
                project.episodes.findLast { it.time <= currentTime }?.info?.season
            } else {
                null
            },
            episodes = if (project.episodes.isEmpty()) {
                emptyList()
            } else {
                // Episodes without a player config or with an invalid trackVod are dropped. The live
                // one is found by its position in the unfiltered list, as currentEpisodeIndex counts.
                project.episodes
                    .filter { it.playerConfig.isNotBlank() && it.trackVod.isValid }
                    .map { episode ->
                        TvProgramEpisode(
                            projectId = project.project.id,
                            playerConfig = episode.playerConfig,
                            time = DateTimeUtils.timeToString(episode.time),
                            isLive = isLive && currentEpisodeIndex == project.episodes.indexOfFirst { it === episode },
                            title = episode.name,
                            image = episode.images.find { it.type == ImageType.HORIZONTAL_POSTER }?.imageUrl
                                ?: "",
                            series = episode.info.numberInSeason,
                            season = episode.info.season
                        )
                    }
            }
        )
    }
}

/**
 * Optional arguments default to null, so callers pass only what applies.
 * mapListTvProgramTodayToTvProgramProject passes null for everything except the live item.
 */
fun TvProgramTodayItem.mapToTvProgramProject(
    isLiveProject: Boolean,
    imageProject: String? = null,
    playerConfig: String? = null,
    series: String? = null,
    season: String? = null,
    episodes: List<TvProgramEpisode>
): TvProgramProject {
    // The title and age limit come from the item itself, and the other details from its project.
    val info = TvProjectInfo(
        title = name,
        year = project.year,
        country = project.country,
        category = project.category,
        genre = project.genre,
        ageLimit = ageLimit,
        description = project.description
    )
    // Arguments are positional, so their order must follow TvProgramProject's constructor. The
    // flag after isLiveProject is true only for a non-blank playerConfig.
    return TvProgramProject(
        project.id,
        // Falls back to the first image when no poster was picked
        imageProject ?: project.images.firstOrNull()?.imageUrl,
        playerConfig ?: "",
        info,
        DateTimeUtils.timeToString(time),
        project.tag,
        isLiveProject,
        !playerConfig.isNullOrBlank(),
        series,
        season,
        episodes
    )
}
