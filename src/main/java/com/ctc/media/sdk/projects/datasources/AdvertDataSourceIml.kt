/*
 * Implements AdvertDataSource by delegating each call to the StoriesNetwork extension functions
 * and unwrapping the value of the StoriesResponse they return.
 */
package com.ctc.media.sdk.projects.datasources

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.projects.models.dto.AdvertConfigDto
import com.ctc.media.sdk.projects.models.dto.AdvertCounterDto
import com.ctc.media.sdk.projects.models.dto.EventWatchedDto

class AdvertDataSourceIml(
    private val network: StoriesNetwork,
    private val advertProvider: String = "adfox"
) : AdvertDataSource {

    /**
     * Failures are not caught here, so any exception thrown by the extension reaches the caller.
     */
    override suspend fun sendAdvertWatchedEvent(signature: String?): NetworkModelDto<EventWatchedDto> = network.sendAdvertWatchedEvent(signature).value

    override suspend fun getViewedAdvertCounter(): NetworkModelDto<AdvertCounterDto> = network.getViewedAdvertCounter().value

    override suspend fun getAdvertConfig(): NetworkModelDto<AdvertConfigDto> = network.getAdvertConfig(advertProvider).value
}
