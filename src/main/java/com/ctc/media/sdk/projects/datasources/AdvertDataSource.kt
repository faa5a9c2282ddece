/*
 * Declares the three suspending advert calls (report a watched advert, read the viewed-advert
 * counter, fetch advert configuration), each returning a NetworkModelDto-wrapped DTO.
 */
package com.ctc.media.sdk.projects.datasources

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.projects.models.dto.AdvertConfigDto
import com.ctc.media.sdk.projects.models.dto.AdvertCounterDto
import com.ctc.media.sdk.projects.models.dto.EventWatchedDto

interface AdvertDataSource {

    /**
     * The signature is nullable, so callers can report a watched event without one.
     */
    suspend fun sendAdvertWatchedEvent(signature: String?): NetworkModelDto<EventWatchedDto>

    suspend fun getViewedAdvertCounter(): NetworkModelDto<AdvertCounterDto>

    suspend fun getAdvertConfig(): NetworkModelDto<AdvertConfigDto>
 }
