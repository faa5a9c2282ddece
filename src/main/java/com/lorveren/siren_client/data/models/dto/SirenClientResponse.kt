/*
 * Wraps a serializable data payload, typed by playlist item T, as a BaseSirenResponse.
 */
package com.lorveren.siren_client.data.models.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable

/**
 * A missing data key decodes to null instead of failing.
 */
@InternalSerializationApi
@Serializable
data class SirenClientResponse<T : BasePlayListItemDto>(
    val data: DataDto<T>? = null
) : BaseSirenResponse
