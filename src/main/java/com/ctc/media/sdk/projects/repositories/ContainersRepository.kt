/*
 * Domain-level access to screen containers and to the tiles inside one container. Both calls are
 * paged: they take a nextPageToken and return domain models inside NetworkModelDto.
 */
package com.ctc.media.sdk.projects.repositories

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.projects.models.domain.Container
import com.ctc.media.sdk.projects.models.domain.ContainerTileContent
import com.ctc.media.sdk.projects.models.dto.containers.models.ScreenType

interface ContainersRepository {
    suspend fun getContainerTiles(containerId: Int, nextPageToken: String?): NetworkModelDto<List<ContainerTileContent>>

    suspend fun getContainerByType(type: ScreenType, nextPageToken: String?): NetworkModelDto<List<Container>>
}
