/*
 * Fetches paged lists of containers and container tiles from their data sources and maps each DTO
 * item to its domain model with the injected mappers. Both methods pass the next-page token on
 * unchanged and return the response meta as received. Callers therefore keep the paging details
 * while only the data list is converted.
 */
package com.ctc.media.sdk.projects.repositories

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.projects.datasources.ContainerTilesDataSource
import com.ctc.media.sdk.projects.datasources.ContainersDataSource
import com.ctc.media.sdk.projects.mappers.ContainerMapper
import com.ctc.media.sdk.projects.mappers.ContainerTileMapper
import com.ctc.media.sdk.projects.models.domain.Container
import com.ctc.media.sdk.projects.models.domain.ContainerTileContent
import com.ctc.media.sdk.projects.models.dto.containers.models.ScreenType

internal class ContainersRepositoryImpl(
    private val containerDataSource: ContainersDataSource,
    private val containerTilesDataSource: ContainerTilesDataSource,
    private val containerMapper: ContainerMapper,
    private val containerTileMapper: ContainerTileMapper,
) : ContainersRepository {

    override suspend fun getContainerTiles(
        containerId: Int,
        nextPageToken: String?,
    ): NetworkModelDto<List<ContainerTileContent>> {
        // Items are mapped one by one, keeping their order. An empty page gives an empty list with
        // the same meta.
        return containerTilesDataSource.getContainerTiles(containerId, nextPageToken).let {
            NetworkModelDto(
                data = it.data.map { videoTileDto -> containerTileMapper.map(videoTileDto) },
                meta = it.meta,
            )
        }
    }

    override suspend fun getContainerByType(
        type: ScreenType,
        nextPageToken: String?,
    ): NetworkModelDto<List<Container>> {
        // Same flow as for tiles: the screen type selects the containers, and mapping leaves the
        // meta unchanged.
        return containerDataSource.getContainerByType(type, nextPageToken).let {
            NetworkModelDto(
                data = it.data.map { containerDto -> containerMapper.map(containerDto) },
                meta = it.meta,
            )
        }
    }

}
