/*
 * Fetches one page of a container's tiles through StoriesNetwork and returns the unwrapped
 * NetworkModelDto list.
 */
package com.ctc.media.sdk.projects.datasources

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.projects.models.dto.containers.models.ContainerTileContentDto

class ContainerTilesDataSource(
    private val httpClient: StoriesNetwork
) {

    /**
     * Exceptions from the network call are not caught here.
     */
    suspend fun getContainerTiles(containerId: Int, nextPageToken: String?): NetworkModelDto<List<ContainerTileContentDto>> = httpClient.getContainerTiles(containerId, nextPageToken).value
}
