/*
 * Builds one project screen model from several API calls: the project by id, its see-also widget
 * and its highlight track, mapped into the nested data classes declared below. The project request
 * is required, so its failure or a null response fails the whole CoroutineResult. The see-also and
 * highlight requests are each wrapped in their own runSuspendCatching, so a failure there is
 * printed and only leaves the matching field null. The current server is read first because the
 * highlight player config is built from it.
 */
package com.eltedor.domashniy.domain.interactorsImpl

import com.eltedor.domashniy.data.api.project.ProjectApi
import com.eltedor.domashniy.data.dto.image.Image
import com.eltedor.domashniy.data.dto.project.ProjectItemType
import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto
import com.eltedor.domashniy.domain.interactors.project.HighlightTrack
import com.eltedor.domashniy.domain.interactors.project.ProjectData
import com.eltedor.domashniy.domain.interactors.project.ProjectInteractor
import com.eltedor.domashniy.domain.interactors.project.ProjectSeason
import com.eltedor.domashniy.domain.interactors.project.ProjectSeeAlso
import com.eltedor.domashniy.domain.interactors.project.ProjectSeeAlsoItem
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.kotlinutils.getOrNull
import com.eltedor.domashniy.kotlinutils.onFailure
import com.eltedor.domashniy.kotlinutils.runSuspendCatching

class ProjectInteractorImpl(
    private val projectApi: ProjectApi,
    private val urlDataStorage: UrlDataStorage
) : ProjectInteractor {
    /**
     * A null params or a null projectId throws a NullPointerException inside the
     * runSuspendCatching block, and that failure becomes the result.
     */
    override suspend fun invoke(params: ProjectInteractor.Params?): CoroutineResult<ProjectData> =
        runSuspendCatching {
            val currentServer = urlDataStorage.getCurrentServer()
            val projectId = params?.projectId!!

            // A failed project request is logged and then rethrown
            val projectResult = try {
                projectApi.getProjectById(projectId)
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
            // A null project response surfaces here as a NullPointerException that fails
            // the whole call.
            val projectResultRes = projectResult!!

            // On failure the stack trace is printed and the error is kept in the result, so
            // getOrNull later yields null and seeAlsoWidget is left empty.
            val seeAlsoWidgetDeferred =
                runSuspendCatching { projectApi.getSeeAlsoWidget(projectId) }
                    .onFailure { it.printStackTrace() }
            // No highlight request is made when the project has no highlight_track_id, which
            // leaves highlightTrackDto null.
            val highlightTrackDeferred = runSuspendCatching {
                val highlightTrackId = projectResultRes.highlight_track_id
                val highlightTrackDto =
                    if (highlightTrackId != null) projectApi.getHighlightTrack(highlightTrackId) else null
                // The track is dropped only when both id and player_config are null or empty,
                // which includes a null DTO. If id is null but player_config is set, id!! throws,
                // and the surrounding catch turns that into a null highlightTrack. A null trackVod
                // does the same through trackVod!!.
                if (highlightTrackDto?.id.isNullOrEmpty() && highlightTrackDto?.player_config.isNullOrEmpty()) null
                else {
                    // playerConfig is the trackVod config for currentServer, or an empty string
                    // when that is null.
                    HighlightTrackImpl(
                        id = highlightTrackDto!!.id!!,
                        images = highlightTrackDto.images,
                        title = highlightTrackDto.title,
                        subTitle = highlightTrackDto.description,
                        duration = highlightTrackDto.duration,
                        playerConfig = highlightTrackDto.trackVod?.getPlayConfig(
                            currentServer
                        ) ?: "",
                        trackVod = highlightTrackDto.trackVod!!,
                        numberInSeason = highlightTrackDto.number_in_season,
                    )
                }
            }
                .onFailure { it.printStackTrace() }

            // Mapping rules: a missing title becomes an empty string, and an empty tag becomes a
            // null badge. The year Int becomes a string, so 2021 becomes "2021". Only the first
            // genre is kept, so ["drama", "comedy"] gives "drama".
            ProjectDataImpl(
                title = projectResultRes.title.orEmpty(),
                type = projectResultRes.type,
                badge = if (projectResultRes.tag.isNullOrEmpty()) null else projectResultRes.tag,
                images = projectResultRes.images,
                country = projectResultRes.country,
                year = projectResultRes.year?.toString(),
                genres = projectResultRes.genres?.firstOrNull(),
                age = projectResultRes.age,
                description = projectResultRes.preview_text,
                seasons = projectResultRes.seasons
                    ?.mapNotNull {
                        // A season missing its id or title is skipped, while a null seasons list
                        // stays null rather than becoming empty.
                        if (it.id != null && it.title != null) 
                        ProjectSeasonImpl(seasonId = it.id!!, title = it.title!!) 
                        else null
                    },
                seeAlsoWidget = seeAlsoWidgetDeferred.getOrNull()?.let { dto ->
                    ProjectSeeAlsoImpl(
                        title = dto.title ?: "",
                        listOfItems = dto.items.mapNotNull {
                            // Items with a null or empty project_id are dropped, since projectId
                            // is non-null, while title, images and tag pass through as they are.
                            if (it.project_id.isNullOrEmpty()) null
                            else ProjectSeeAlsoItemImpl(
                                projectId = it.project_id!!,
                                title = it.title,
                                images = it.images,
                                badge = it.tag
                            )
                        }
                    )
                },
                highlightTrack = highlightTrackDeferred.getOrNull(),
                selectedSeason = projectResultRes.default_season_id
            )
        }

    /**
     * Holds the assembled screen data, with title given as an empty string rather than null by
     * invoke.
     */
    data class ProjectDataImpl(
        override val title: String?,
        override val type: ProjectItemType,
        override val badge: String?,
        override val images: List<Image>?,
        override val country: String?,
        override val year: String?,
        override val genres: String?,
        override val age: String?,
        override val description: String?,
        override val seasons: List<ProjectSeason>?,
        override val seeAlsoWidget: ProjectSeeAlso?,
        override val highlightTrack: HighlightTrack?,
        override val selectedSeason: String?
    ) : ProjectData

    /**
     * Holds one season; invoke only creates it when both the id and the title are present.
     */
    data class ProjectSeasonImpl(
        override val seasonId: String,
        override val title: String
    ) : ProjectSeason

    /**
     * Holds the see-also widget, whose title falls back to an empty string.
     */
    data class ProjectSeeAlsoImpl(
        override val title: String,
        override val listOfItems: List<ProjectSeeAlsoItem>
    ) : ProjectSeeAlso

    /**
     * Holds one see-also entry; every field except projectId defaults to null.
     */
    data class ProjectSeeAlsoItemImpl(
        override val projectId: String,
        override val title: String? = null,
        override val images: List<Image>? = null,
        override val badge: String? = null
    ) : ProjectSeeAlsoItem

    /**
     * Holds the highlight track, whose id and trackVod must be non-null for it to be created.
     */
    data class HighlightTrackImpl(
        override val id: String,
        override val images: List<Image>?,
        override val title: String?,
        override val subTitle: String?,
        override val duration: Int?,
        override val playerConfig: String,
        override val trackVod: TrackVodDto,
        override val numberInSeason: Int?
    ) : HighlightTrack
}
