/*
 * Fetches the containers of one screen type, one page at a time, by passing the type and page
 * token straight to StoriesNetwork and returning the call's value.
 */
package com.ctc.media.sdk.projects.datasources

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.projects.models.dto.containers.models.ContainerDto
import com.ctc.media.sdk.projects.models.dto.containers.models.ScreenType

class ContainersDataSource(
    private val storiesNetwork: StoriesNetwork
) {
    suspend fun getContainerByType(type: ScreenType, nextPageToken: String?): NetworkModelDto<List<ContainerDto>> =
        storiesNetwork.getContainerByType(type, nextPageToken).value
}
