/*
 * Builds the domain AdvertConfig from a DTO by combining its raw URL, its custom and specific
 * parameters, and the optional service/advertiser pair into a single advert URL.
 */
package com.ctc.media.sdk.projects.repositories

import com.ctc.media.sdk.projects.models.domain.AdvertConfig
import com.ctc.media.sdk.projects.models.dto.AdvertConfigDto
import com.ctc.media.sdk.utils.buildAdvertUrl

internal object AdvertConfigMapper {

    /**
     * When adDeviceInfo is null, both the service and the advertiser are passed to the URL builder
     * as null.
     */
    fun map(dto: AdvertConfigDto): AdvertConfig {
        return AdvertConfig(
            advertUrl = buildAdvertUrl(
                rawUrl = dto.attributes.url,
                parameters = dto.attributes.parameters.customParameters,
                specificParameters = dto.attributes.parameters.specificParameters,
                service = dto.adDeviceInfo?.first,
                advertiser = dto.adDeviceInfo?.second
            )
        )
    }

}
