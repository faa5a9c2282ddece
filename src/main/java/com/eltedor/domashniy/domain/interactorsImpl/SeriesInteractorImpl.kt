/*
 * Loads one page of a season's episodes from the project API and maps it into domain series data.
 * The API call is wrapped in CoroutineResult: cancellation is rethrown, and any other throwable,
 * including the NullPointerException from a null params or a null response, becomes a Failure that
 * is returned early. On success, the current server is read once and used to build each episode's
 * player config. Only items with both an id and a trackVod are kept, and the DTO paginator passes
 * through unchanged.
 */
package com.eltedor.domashniy.domain.interactorsImpl

import com.eltedor.domashniy.data.api.project.ProjectApi
import com.eltedor.domashniy.data.dto.image.Image
import com.eltedor.domashniy.data.dto.pagination.PaginationDto
import com.eltedor.domashniy.data.dto.project.ProjectSeriesPaginationDto
import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto
import com.eltedor.domashniy.domain.interactors.project.SeriesData
import com.eltedor.domashniy.domain.interactors.project.SeriesInteractor
import com.eltedor.domashniy.domain.interactors.project.SeriesItem
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.kotlinutils.CoroutineResult

import java.util.concurrent.CancellationException

class SeriesInteractorImpl(
    private val projectApi: ProjectApi,
    private val urlDataStorage: UrlDataStorage
) : SeriesInteractor {

    override suspend fun invoke(params: SeriesInteractor.Params?): CoroutineResult<SeriesData> {
        val seriesResult: CoroutineResult<ProjectSeriesPaginationDto> = try {
            projectApi
                .getSeries(params!!.seasonId, params.page)!!
                .let { CoroutineResult.Success(it) }
        } catch (error: Throwable) {
            // Rethrowing cancellation lets a cancelled coroutine stop instead of receiving an
            // ordinary Failure.
            if (error is CancellationException) {
                throw error
            } else {
                CoroutineResult.Failure(error)
            }
        }
        val seriesDto = when (seriesResult) {
            is CoroutineResult.Success -> seriesResult.value
            is CoroutineResult.Failure -> return CoroutineResult.Failure(seriesResult.value)
        }
        // This is read once per call, so every episode on the page gets a config built from the
        // same server.
        val domainUrl = urlDataStorage.getCurrentServer()
        return CoroutineResult.Success(
            SeriesDataImpl(
                items = seriesDto.items
                    // only episodes with an id and a player config are shown
                    .filter {
                        // This filter is what makes the later !! on id and trackVod safe from
                        // throwing.
                        it.id != null && it.trackVod != null
                    }
                    .map {
                        ProjectSeriesImpl(
                            id = it.id!!,
                            images = it.images,
                            title = it.title,
                            subTitle = it.description,
                            duration = it.duration?.toInt(),
                            playerConfig = it.trackVod?.getPlayConfig(domainUrl) ?: "",
                            trackVod = it.trackVod!!,
                            numberInSeason = it.numberInSeason
                        )
                    },
                paginator = seriesDto.paginator
            )
        )
    }

    /**
     * This is a plain value holder for one episode, and data-class equality compares all eight
     * fields.
     */
    data class ProjectSeriesImpl(
        override val id: String,
        override val images: List<Image>? = null,
        override val title: String? = null,
        override val subTitle: String? = null,
        override val duration: Int? = null,
        override val playerConfig: String,
        override val trackVod: TrackVodDto,
        override val numberInSeason: Int? = null
    ) : SeriesItem

    /**
     * The paginator comes straight from the API, while items is the filtered list, so items can be
     * fewer than the API returned for that page.
     */
    data class SeriesDataImpl(
        override val items: List<SeriesItem>,
        override val paginator: PaginationDto
    ) : SeriesData
}
